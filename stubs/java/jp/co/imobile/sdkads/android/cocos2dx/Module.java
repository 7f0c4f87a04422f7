/*
 * Stand-in for i-mobile's Cocos2d-x module, which passes spot events on to the game's C++ side:
 * each call is logged under the tag "ImobileModule".
 */
package jp.co.imobile.sdkads.android.cocos2dx;

import android.util.Log;

public class Module {
	private static void log(String line) {
		Log.i("ImobileModule", line);
	}

	public static void onAdReadyCompleted(String spotId) {
		log("onAdReadyCompleted " + spotId);
	}

	public static void onAdShowCompleted(String spotId) {
		log("onAdShowCompleted " + spotId);
	}

	public static void onAdCliclkCompleted(String spotId) {
		log("onAdCliclkCompleted " + spotId);
	}

	public static void onAdCloseCompleted(String spotId) {
		log("onAdCloseCompleted " + spotId);
	}

	public static void onFailed(String spotId, String reason) {
		log("onFailed " + spotId + " " + reason);
	}

	public static void stop(String spotId) {
		log("stop " + spotId);
	}
}
