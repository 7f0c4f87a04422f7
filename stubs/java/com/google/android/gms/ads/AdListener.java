/* Stand-in for AdMob's ad listener (Google Mobile Ads, not served on Maven Central). */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
