/*
 * Fetches a GCM registration token for the sender id stored in the app's string resources and
 * hands it to the NotificationSystem singleton. getToken blocks, so the work runs on the
 * IntentService worker thread. Any failure is logged, and no token is passed on.
 */
package com.torromex.digga.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torromex.NotificationSystem;
import com.torromex.digga.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class GcmRegistrationIntentService extends IntentService {

    public static final String BUNDLE_NAME = "GcmRegBundle";

    private static final String REG_TAG = "GcmRegIntentService";
    private static final String LOG_TAG =
            GcmRegistrationIntentService.class.getSimpleName();

    public GcmRegistrationIntentService() {
        super(REG_TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            final InstanceID instanceID = InstanceID.getInstance(this);
            final String senderId = getString(R.string.gcm_defaultSenderId);
            // A null extras bundle requests a token with default options.
            final String token = instanceID.getToken(
                    senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(LOG_TAG, "GCM Registration Token received");
            sendToken(token);
        } catch (final Exception e) {
            // On failure setToken is not called, and nothing here retries.
            Log.d(LOG_TAG, "Failed to complete token refresh", e);
        }
    }

    private void sendToken(final String token) {
        NotificationSystem.getInstance().setToken(token);
    }
}
