/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt): ads can show once init ran; showing
 * one plays a video to its end (not skipped) and hides it, reporting each step to the listener.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
	private static IUnityAdsListener listener;
	private static boolean initialized;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.listener = listener;
		initialized = true;
		if (listener != null) listener.onFetchCompleted();
	}

	public static void changeActivity(Activity activity) {
	}

	public static void setListener(IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static boolean canShow() {
		return initialized;
	}

	public static boolean canShowAds() {
		return initialized;
	}

	public static boolean show() {
		if (!initialized) return false;
		if (listener != null) {
			listener.onShow();
			listener.onVideoStarted();
			listener.onVideoCompleted("default", false);
			listener.onHide();
		}
		return true;
	}
}
