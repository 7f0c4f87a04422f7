/* Stand-in for Google Play billing's Purchase: the purchased SKU (productId of the purchase data). */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	/**
	 * Keeps only productId, unlike the library's Purchase, which also keeps the order id, purchase
	 * token, signature and original JSON.
	 */
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	static Purchase fromJson(String purchaseData) throws JSONException {
		return new Purchase(new JSONObject(purchaseData).getString("productId"));
	}

	public String getSku() {
		return sku;
	}
}
