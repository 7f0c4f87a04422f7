/* Stand-in for the Konect (Fello) notification SDK's callback. */
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface IKonectNotificationsCallback {
	void onReady();
	void onNotification(String title, String message, JSONObject extra, boolean isRemoteNotification, boolean isBackground);
	void onLaunchFromNotification(String title, String message, JSONObject extra);
	void onLaunchFromMessage(String title, String message, JSONObject extra);
	void onUpdateMessages();
}
