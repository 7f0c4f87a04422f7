/*
 * Stand-in for Fluct's interstitial (an ad service, not rebuilt): showing it reports status 0
 * (shown), then 2 (closed).
 */
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

public class FluctInterstitial {
	public interface FluctInterstitialCallback {
		void onReceiveAdInfo(int status);
	}

	private FluctInterstitialCallback callback;

	public FluctInterstitial(Context context, String mediaId) {
	}

	public void setFluctInterstitialCallback(FluctInterstitialCallback callback) {
		this.callback = callback;
	}

	public void showIntersitialAd() {
		if (callback == null) return;
		callback.onReceiveAdInfo(0);
		callback.onReceiveAdInfo(2);
	}
}
