/*
 * Follows push messaging along two paths. The first is the registration token the launcher asks
 * for: the test clears NotificationSystem's static INSTANCE, launches, subscribes a listener, runs
 * the started GcmRegistrationIntentService by hand and checks that the token reached both the
 * connector and the listener. The second is an incoming message: the test sends the GCM RECEIVE
 * broadcast, runs the GcmNotificationListener service it starts, and reads notification 101. In
 * that notification the title and body extras are string resource names that are shown as their
 * texts.
 */
package com.torromex.digga;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torromex.NotificationSystem;
import com.torromex.digga.gcm.GcmNotificationListener;
import com.torromex.digga.gcm.GcmRegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: the registration token the launcher asks for reaches the game, and a received
 * message is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationTokenReachesTheGame() {
        // INSTANCE is cleared so a token from an earlier test cannot make the connector report a
        // token from the start.
        AndroidJobs.clear(NotificationSystem.class, "INSTANCE");
        AndroidLauncherActivity launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        AndroidPlatformConnector connector = AndroidJobs.connector(launcher);
        assertFalse(connector.isNotificationSystemHasToken());
        List<String> heard = new ArrayList<>();
        connector.subscribeToNotificationSystem(heard::add);

        // Robolectric records a started service without running it, so the registration service is
        // built from the recorded intent and handled here.
        Intent registration = shadowOf(launcher).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).create().handleIntent();

        String token = connector.getNotificationSystemToken();
        assertNotNull(token);
        // The listener heard exactly one value, the same token the connector now holds.
        assertEquals(Collections.singletonList(token), heard);
    }

    @Test
    public void aPushMessageIsShownWithItsResourceTexts() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "app_name")
                .putExtra("gcm.notification.body", "invite_success"));

        Notification shown = notifications.getNotification(101);
        // app_name resolves to Digger and invite_success to Invitation sent, so the extras are
        // resource names, not the texts themselves.
        assertEquals("Digger", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Invitation sent", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AndroidLauncherActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void unknownOrMissingTextsShowEmptyAndOtherMessageTypesShowNothing() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A deleted_messages type posts nothing under id 101.
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages"));
        assertNull(notifications.getNotification(101));

        receive(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "no_such_text")
                .putExtra("gcm.notification.body", "no_such_text"));
        Notification shown = notifications.getNotification(101);
        // A name with no matching resource shows as an empty string.
        assertEquals("", shown.extras.getString(Notification.EXTRA_TITLE));

        // A message with a body and no title shows its text under an empty title.
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.body", "invite_success"));
        shown = notifications.getNotification(101);
        assertEquals("", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Invitation sent", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    /** The GCM broadcast as the system sends it, and the listener service its receiver starts. */
    private void receive(Intent message) {
        // The package name is added as the broadcast's category, as on a GCM message addressed to
        // this app.
        app.sendOrderedBroadcast(message.addCategory(app.getPackageName()), null);
        AndroidJobs.idle();
        // The receiver's job is only to start the listener service, which is then run by hand like
        // the registration service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmNotificationListener.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmNotificationListener.class, started).create().handleIntent();
    }
}
