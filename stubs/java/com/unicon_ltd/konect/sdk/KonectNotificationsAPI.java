/*
 * Stand-in for the Konect (Fello) push SDK (a push service, not rebuilt): initialize reports ready
 * to the callback; setup and each processed intent are logged under the tag "Konect".
 */
package com.unicon_ltd.konect.sdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class KonectNotificationsAPI {
	public static void initialize(Application application, IKonectNotificationsCallback callback) {
		callback.onReady();
	}

	public static void setupNotifications() {
		Log.d("Konect", "setupNotifications");
	}

	public static void processIntent(Intent intent) {
		Log.d("Konect", "processIntent " + intent.getAction());
	}
}
