/*
 * Turns a scheduled alarm broadcast into a status-bar notification. LocalNotificationIntentBuilder
 * packs a LocalNotificationData's title, text and type id into extras on an Intent aimed at this
 * receiver. When the alarm fires, onReceive reads the same three keys back and builds an
 * auto-cancelling notification that opens AndroidLauncherActivity with its parent stack. It posts
 * the notification under the type id, so a newer notification of the same type replaces the older
 * one.
 */
package com.torromex.digga;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.torromex.platform.LocalNotificationData;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = AlarmReceiver.class.getSimpleName();

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    static class LocalNotificationIntentBuilder {
        Intent build(LocalNotificationData data, Activity activity){
            // Targets AlarmReceiver explicitly; cancelAllLocalNotifications builds an intent for
            // the same class so that its pending intents match these.
            Intent intent = new Intent(activity, AlarmReceiver.class);
            intent.putExtra(TITLE, data.title);
            intent.putExtra(MESSAGE, data.text);
            intent.putExtra(ID, data.notificationType.id);
            return intent;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Expects the extras written by LocalNotificationIntentBuilder; getExtras returns null for
        // an intent that carries none.
        Bundle bundle = intent.getExtras();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(bundle.getString(TITLE))
                .setContentText(bundle.getString(MESSAGE));

        Intent resultIntent = new Intent(context, AndroidLauncherActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(AndroidLauncherActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // and resultIntent carries no extras, so any tap simply launches the game.
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(bundle.getInt(ID), mBuilder.build());
    }
}
