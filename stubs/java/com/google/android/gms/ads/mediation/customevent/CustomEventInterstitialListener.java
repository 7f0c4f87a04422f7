/* Stand-in for AdMob's listener that a custom-event interstitial reports to. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onAdLoaded();
	void onAdOpened();
	void onAdClicked();
	void onAdClosed();
	void onAdLeftApplication();
	void onAdFailedToLoad(int errorCode);
}
