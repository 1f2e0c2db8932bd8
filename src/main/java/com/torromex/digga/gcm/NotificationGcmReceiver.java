package com.torromex.digga.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to GcmNotificationListener, holding a wake lock until the
 * listener calls completeWakefulIntent.
 */
public class NotificationGcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName listener = new ComponentName(context.getPackageName(),
                GcmNotificationListener.class.getName());
        startWakefulService(context, intent.setComponent(listener));
        setResultCode(Activity.RESULT_OK);
    }
}
