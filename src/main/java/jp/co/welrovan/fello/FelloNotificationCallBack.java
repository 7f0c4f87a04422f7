/*
 * Receives the Konect SDK's setup, notification and message-list callbacks and only logs each
 * event under the "notification" tag. No handler reads its title, message or extra arguments or
 * passes anything back to the app.
 */
package jp.co.welrovan.fello;

import android.util.Log;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import org.json.JSONObject;

/**
 * お知らせコールバッククラス
 */
public class FelloNotificationCallBack implements IKonectNotificationsCallback {

	/**
	 * FelloSDK準備完了
	 */
	@Override
	public void onReady() {
		Log.d("notification", "SDK初期化・ユーザー登録処理が完了");
	}

	/**
	 * プッシュ通知受信時
	 * @param extra プッシュ通知の拡張データ
	 */
	@Override
	public void onNotification(String title, String message, JSONObject extra, boolean isRemoteNotification, boolean isBackground) {
		// isRemoteNotification and isBackground are ignored, so remote and local notifications, in
		// the foreground or background, all log the same line.
		Log.d("notification", "通知を検知");
	}

	/**
	 * プッシュ通知の受信によってアプリケーションが起動した時
	 * @param extra プッシュ通知の拡張データ
	 */
	@Override
	public void onLaunchFromNotification(String title, String message, JSONObject extra) {
		Log.d("notification", "通知からの起動を検知");
	}

	/**
	 * KonectSDKのお知らせ(リンク)からの起動を検知
	 * @param extra お知らせの拡張データ
	 */
	@Override
	public void onLaunchFromMessage(String title, String message, JSONObject extra) {
		Log.d("notification", "お知らせからの起動を検知");
	}

	/**
	 * お知らせ一覧が更新
	 */
	@Override
	public void onUpdateMessages() {
		Log.d("notification", "お知らせ一覧が更新完了");
	}
}
