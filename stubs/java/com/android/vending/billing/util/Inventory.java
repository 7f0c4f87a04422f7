/* Stand-in for Google Play billing's Inventory: owned purchases and listed products by SKU. */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails skuDetails) {
		details.put(skuDetails.getSku(), skuDetails);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
