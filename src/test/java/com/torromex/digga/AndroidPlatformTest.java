/*
 * Exercises AndroidPlatformConnector against Robolectric's shadows of the alarm, notification,
 * package and activity services. start() launches the launcher through AndroidJobs and takes its
 * connector. Each test then calls connector methods and inspects what the shadows recorded:
 * scheduled alarms, posted notifications, started activities, toasts and Build values. The alarm
 * is fired by hand and the main looper idled, so the notification it leads to is posted before the
 * test reads it.
 */
package com.torromex.digga;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torromex.platform.LocalNotificationData;
import com.torromex.platform.LocalNotificationData.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform connector's own jobs: local notifications, opening other apps and links, sharing,
 * e-mail, and the device and version it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidLauncherActivity launcher;
    private AndroidPlatformConnector connector;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        connector = AndroidJobs.connector(launcher);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void localNotificationIsScheduledAndShown() {
        // The trigger time must be the delay in seconds times 1000 after some moment between
        // before and after. Here 3600 s gives 3,600,000 ms.
        long before = System.currentTimeMillis();
        connector.addLocalNotification(new LocalNotificationData(NotificationType.Box, "Box full", "Come back", 3600));
        long after = System.currentTimeMillis();

        // An hour from now, to the millisecond.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 3_600_000L && alarm.triggerAtTime <= after + 3_600_000L);

        alarms.fireAlarm(alarm);
        AndroidJobs.idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationType.Box.id);
        assertEquals("Box full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        // The content intent's last saved intent must target the launcher, so tapping the
        // notification opens the game.
        assertEquals(AndroidLauncherActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void aNotificationReplacesItsTypeAndCancelClearsEveryType() {
        connector.addLocalNotification(new LocalNotificationData(NotificationType.Energy, "Energy", "Empty", 60));
        connector.addLocalNotification(new LocalNotificationData(NotificationType.Energy, "Energy", "Full", 120));
        connector.addLocalNotification(new LocalNotificationData(NotificationType.Monster, "Monster", "Hides", 30));
        // Two Energy calls and one Monster call leave two alarms, because the second Energy alarm
        // replaces the first.
        assertEquals(2, alarms.getScheduledAlarms().size());

        connector.cancelAllLocalNotifications();
        // Cancelling removes the alarms of both types, not just the latest.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void linksStoreAndShareOpenTheirActivities() {
        ShadowActivity shadow = shadowOf(launcher);
        connector.openUrl("http://promos.example/games");
        assertEquals(Uri.parse("http://promos.example/games"), shadow.getNextStartedActivity().getData());

        connector.openApplicationStorePage();
        // The store page is opened with the market scheme and this app's own package id.
        assertEquals(Uri.parse("market://details?id=com.torromex.digga"), shadow.getNextStartedActivity().getData());

        connector.shareText("Dig with me");
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Dig with me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeFallsBackToTheWebAndAnInstalledGameOpensByItsScheme() {
        ShadowActivity shadow = shadowOf(launcher);
        // With activity checking on, startActivity fails for an intent nothing resolves. The
        // market link therefore fails, and only the web store URL registered below can start.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.other"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("com.android.browser", "Browser"));

        // With no scheme given, the activity that starts is the web store page for that package.
        connector.openApp("com.example.other", null);
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());

        // Checking is turned off again, so the launch by scheme is judged only by what the
        // connector starts.
        shadowOf(app).checkActivities(false);
        Intent byScheme = new Intent(Intent.ACTION_VIEW, Uri.parse("othergame://open"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(byScheme, resolveInfo("com.example.other", "com.example.other.Main"));
        connector.openApp("com.example.other", "othergame://open");
        Intent started = shadow.getNextStartedActivity();
        // A scheme that resolves makes the connector start the resolved component with a MAIN
        // action, not the VIEW intent itself.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.example.other.Main", started.getComponent().getClassName());
    }

    @Test
    public void emailGoesToAMailAppOrToastsWithoutOne() {
        // No app answers mailto yet, so the connector shows the havent_email_application string as
        // a toast and starts no activity.
        connector.writeEmail("dev@studio.example", "Stats", "Body");
        assertEquals(app.getString(R.string.havent_email_application), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:dev@studio.example"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, resolveInfo("com.example.mail", "Compose"));
        connector.writeEmail("dev@studio.example", "Stats", "Body");
        // Once a mail app resolves, the SENDTO intent is wrapped in a chooser, and the wrapped
        // intent carries the address, subject and body.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail.getData(), sent.getData());
        assertEquals("Stats", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceAndVersionAreReported() {
        assertEquals("1.0", connector.getAppVersion());
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        // Device info is the manufacturer and model upper-cased, with the manufacturer not
        // repeated. A model of "Acme X1" gives ACME X1, and a model of "Z2" gives ACME Z2.
        assertEquals("ACME X1", connector.getDeviceInfo());
        ShadowBuild.setModel("Z2");
        assertEquals("ACME Z2", connector.getDeviceInfo());
        // AndroidSQBAData reports the same device string as the connector, plus the app's name and
        // version.
        AndroidSQBAData sqba = new AndroidSQBAData(launcher);
        assertEquals("ACME Z2", sqba.getDeviceName());
        assertEquals("Digger", sqba.getAppName());
        assertEquals("1.0", sqba.getAppVersion());
    }

    /**
     * Builds the smallest ResolveInfo the package manager shadow needs to resolve an intent, with
     * the package set on both the activity info and the application info.
     */
    private static ResolveInfo resolveInfo(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
