/*
 * Handles a pushed message intent on the IntentService worker thread. When the extras are
 * non-empty and the message type is a regular message, it builds a notification and posts it; the
 * notification opens the launcher activity. After that it completes the wakeful intent. The title
 * and body text are looked up among the app's string resources.
 */
package com.torromex.digga.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torromex.digga.AndroidLauncherActivity;
import com.torromex.digga.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmNotificationListener extends IntentService {

    private static final String LOG_TAG =
            GcmNotificationListener.class.getSimpleName();
    /**
     * Fixed id passed to notify, so each new message replaces the notification already on screen
     * instead of adding another one.
     */
    private static final int NOTIFICATION_ID = 101;

    public GcmNotificationListener() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            // Other types reported by GoogleCloudMessaging, such as deleted or send-error
            // messages, post nothing and are not logged.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
                Log.i(LOG_TAG, "Received: " + extras.toString());
            }
        }
        // Sits outside both ifs, so it runs for every handled intent, whatever its type or extras.
        NotificationGcmReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(final Bundle args) {
        final NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and flags 0; tapping the notification starts the launcher activity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AndroidLauncherActivity.class), 0);

        final String titleKey = args.getString("gcm.notification.title");
        final String bodyKey = args.getString("gcm.notification.body");

        // Title and body arrive as names of string resources
        final int titleId = titleKey == null ? 0
                : getResources().getIdentifier(titleKey, "string", getPackageName());
        final int bodyId = bodyKey == null ? 0
                : getResources().getIdentifier(bodyKey, "string", getPackageName());
        // getIdentifier yields 0 for an unknown name. A missing key and an unknown resource name
        // both end up here as an empty title or body, not an exception.
        final String title = titleId == 0 ? "" : getResources().getString(titleId);
        final String body = bodyId == 0 ? "" : getResources().getString(bodyId);

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
