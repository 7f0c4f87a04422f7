/*
 * Stand-in for the i-mobile SDK (an ad service, not rebuilt): a spot registered with its three ids
 * becomes ready when started, or fails with PARAM when an id is empty; showing a ready spot
 * reports shown, then closed.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
	private static final Map<String, Boolean> registered = new HashMap<String, Boolean>();
	private static final Set<String> ready = new HashSet<String>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.put(spotId, !publisherId.isEmpty() && !mediaId.isEmpty() && !spotId.isEmpty());
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void start(String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		if (Boolean.TRUE.equals(registered.get(spotId))) {
			ready.add(spotId);
			if (listener != null) listener.onAdReadyCompleted();
		} else if (listener != null) {
			listener.onFailed(FailNotificationReason.PARAM);
		}
	}

	public static void showAd(Activity activity, String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		if (!ready.remove(spotId)) {
			if (listener != null) listener.onFailed(FailNotificationReason.AD_NOT_READY);
			return;
		}
		if (listener != null) {
			listener.onAdShowCompleted();
			listener.onAdCloseCompleted();
		}
	}
}
