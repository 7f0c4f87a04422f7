/*
 * Schedules and receives the alarm behind local notifications. setLocalNotifyAlarm sets a wake-up
 * alarm whose broadcast returns to onReceive carrying the message extra, and onReceive passes
 * those extras on to LocalNotificationService, which posts the notification. Boot-completed and
 * package-replaced broadcasts are only logged; nothing here re-arms an alarm.
 */
package jp.co.welrovan.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import jp.co.welrovan.Util;

public class GameReceiver extends BroadcastReceiver {
    private static final String TAG = "GameReceiver";

    /**
     * Prefixed with the package name so the action is unique to this app.
     */
    public static final String ACTION_LOCAL_NOTIFY = Util.getPackageName() + ".receiver.ACTION_LOCAL_NOTIFY";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);

        if (ACTION_LOCAL_NOTIFY.equals(action)) {

            Intent serviceIntent = new Intent(context, LocalNotificationService.class);
            // Extras are copied only when present; the service then reads "message" from them.
            if (intent.getExtras() != null) {
                serviceIntent.putExtras(intent.getExtras());
            }
            context.startService(serviceIntent);

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Log.d(TAG, "boot completed");
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            Log.d(TAG, "package replaced");
        }
    }

    public static void setLocalNotifyAlarm(Context context, String message, long timeMillis)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, GameReceiver.class);
        intent.setAction(GameReceiver.ACTION_LOCAL_NOTIFY);
        intent.putExtra("message", message);
        // Request code 0 with the same action yields the same PendingIntent each time, so a new
        // call replaces the pending alarm. FLAG_UPDATE_CURRENT puts the new message into it; without
        // it the existing PendingIntent keeps the first call's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The Calendar round trip leaves timeMillis unchanged and supplies the readable time for
        // the log line.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);

        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "Set Local Notification Alarm set at " + cal.getTime());
    }
}
