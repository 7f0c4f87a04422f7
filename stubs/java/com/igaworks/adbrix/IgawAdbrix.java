/* Stand-in for IGAWorks' Adbrix (not rebuilt): a purchase is logged under the tag "Igaw". */
package com.igaworks.adbrix;

import android.util.Log;

public class IgawAdbrix {
	public static void buy(String productId) {
		Log.d("Igaw", "buy " + productId);
	}
}
