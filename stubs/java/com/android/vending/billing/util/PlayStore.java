/*
 * Stand-in for the Google Play store's side of billing (a store, not rebuilt): what is listed and
 * owned. Nothing is listed or owned and billing is available until a test's own call says
 * otherwise; a purchase returned to IabHelper.handleActivityResult makes an item owned.
 */
package com.android.vending.billing.util;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PlayStore {
	static final Map<String, String> prices = new LinkedHashMap<String, String>();
	static final Set<String> owned = new HashSet<String>();
	static boolean available = true;

	public static void list(String sku, String price) {
		prices.put(sku, price);
	}

	public static void own(String sku) {
		owned.add(sku);
	}

	public static void setAvailable(boolean available) {
		PlayStore.available = available;
	}

	public static void reset() {
		prices.clear();
		owned.clear();
		available = true;
	}
}
