/*
 * Runs on the IntentService worker thread for each start from GameReceiver and posts an
 * auto-cancelling notification. Its title is the app name, its text and ticker are the intent's
 * "message" extra, and tapping it opens AppActivity.
 */
package jp.co.welrovan.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.co.welrovan.collecthamster.R;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationService extends IntentService {

    public LocalNotificationService() {
        super("LocalNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Null when the extra is absent, in which case the notification has no text.
        String message = intent.getStringExtra("message");

        // AppActivityを起動するIntentを作成
        Intent newIntent = new Intent(this, AppActivity.class);
        // Brings an existing AppActivity to the top instead of stacking another instance.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pIntent);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(message);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());

        // 通知の作成
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // NotificationManagerを取得
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id makes each new notification replace the previous one instead of adding
        // another.
        manager.notify(0x00000001, notification);
    }
}
