/* Stand-in for Google Play billing's SkuDetails: a listed product and its price. */
package com.android.vending.billing.util;

public class SkuDetails {
	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
