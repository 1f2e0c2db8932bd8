/*
 * Implements the game's PlatformConnector on Android, giving shared game code access to VK login,
 * Google game services, a save-state service, local notifications, purchases, ads, analytics,
 * store links, sharing and email. The constructor builds the VK wrapper, game API client, save
 * service and metrics right away. The purchase resolver, ad module and crash provider are created
 * on first request and then reused. The activity forwards onActivityResult and onDestroy here, and
 * they are passed on to the resolver, VK wrapper and game API. Local notifications are scheduled
 * through AlarmManager as broadcasts to AlarmReceiver, keyed by notification type id.
 */
package com.torromex.digga;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torromex.NotificationSystem;
import com.torromex.digga.gameservices.AndroidGameServicesModule;
import com.torromex.digga.gameservices.GameApiAndroid;
import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.crashlytics.ICrashlyticsPlatformProvider;
import com.torromex.digga.model.gameservices.GameServicesModule;
import com.torromex.digga.model.gameservices.IGameApi;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;
import com.torromex.digga.purchase.AndroidGooglePlayPurchaseResolver;
import com.torromex.digga.social.VkAndroidSocialWrapper;
import com.torromex.digitalStar.AndroidDigitalStarManager;
import com.torromex.digitalStar.DigitalStarManager;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.platform.LocalNotificationData;
import com.torromex.platform.NotificationSystemListener;
import com.torromex.platform.PlatformConnector;
import com.torromex.utils.delegates.Action;
import com.torromex.yandexmetrica.IMetrica;
import com.torromex.yandexmetrica.YandexMetricaAndroid;

import java.util.List;

final class AndroidPlatformConnector extends PlatformConnector {
    private static final String LOG_TAG = AndroidPlatformConnector.class.getSimpleName();
    private static final int REQUEST_LOGIN_CODE = 83993;
    private AndroidLauncherActivity activity;
    private VkAndroidSocialWrapper socialWrapper;
    private AndroidGameServicesModule gameServicesModule;
    private GameApiAndroid gameApiAndroid;
    private SaveStateServiceAndroid stateSaveService;
    private YandexMetricaAndroid yandexMetricaAndroid;
    private ICrashlyticsPlatformProvider crashlyticsPlatformProvider;
    private UnityAndroidAdvertisementModule unityAdvertisementModule;
    private AndroidGooglePlayPurchaseResolver resolver;

    AndroidPlatformConnector(AndroidLauncherActivity activity) {
        this.activity = activity;
        socialWrapper = new VkAndroidSocialWrapper(this.activity);
        gameApiAndroid = new GameApiAndroid(this.activity);
        // Calling getCrashlyticsProvider here means the lazily created provider already exists
        // before any other caller asks for it.
        stateSaveService = new SaveStateServiceAndroid(getCrashlyticsProvider());
        yandexMetricaAndroid = new YandexMetricaAndroid();

        setVkSocialWrapper(socialWrapper);
        // The module first gets the client as it is at construction; onSuccessConnectGameApi gives
        // it the client again once a connection succeeds.
        gameServicesModule = new AndroidGameServicesModule(gameApiAndroid.getGoogleApiClient(), this.activity);
    }

    private Intent createEmailIntent(String toMail, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // Set the Data of the Intent through Uri by parsing the stringurl.
        emailIntent.setData(Uri.parse("mailto:" + toMail));

        // Set the subject of the email via intent.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Include text in the email.
        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        return emailIntent;
    }

    @Override
    public void addLocalNotification(LocalNotificationData localNotificationData) {
        AlarmManager alarmManager = (AlarmManager) (activity.getSystemService(Context.ALARM_SERVICE));

        AlarmReceiver.LocalNotificationIntentBuilder builder = new AlarmReceiver.LocalNotificationIntentBuilder();
        Intent notificationIntent = builder.build(localNotificationData, activity);

        // request code per notification type, matching cancelAllLocalNotifications
        PendingIntent broadcast = PendingIntent.getBroadcast(activity, localNotificationData.notificationType.id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // delta is in seconds: a delta of 3600 schedules the alarm one hour from now. The cast
        // drops fractional milliseconds.
        long timeToSend = System.currentTimeMillis() + (long) (localNotificationData.delta * 1000);
        // RTC_WAKEUP fires by wall-clock time and wakes the device; on newer Android versions set
        // is inexact and may deliver late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToSend, broadcast);
        Gdx.app.log(LOG_TAG, String.format("Notification Added: \"%s\"", localNotificationData.toFormattedString()));
    }

    @Override
    public void cancelAllLocalNotifications() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // This intent has no extras, but PendingIntent matching ignores extras, so the same
        // component and request code find the alarm made in addLocalNotification.
        Intent alarmIntent = new Intent(activity, AlarmReceiver.class);
        // Cancels one pending alarm per NotificationType value; notifications already on screen
        // are not removed.
        for (LocalNotificationData.NotificationType type : LocalNotificationData.NotificationType.values()) {
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(activity, type.id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void connectToGameApi(final Runnable onSuccessCallback, Action<String> onErrorCallback) {
        // When already connected the callback runs at once, and the client is not handed again to
        // the services module and save service.
        if (getGameApi().isConnected()) {
            onSuccessCallback.run();
        } else {
            gameApiAndroid.connect(new Runnable() {
                @Override
                public void run() {
                    AndroidPlatformConnector.this.onSuccessConnectGameApi(onSuccessCallback);
                }
            }, onErrorCallback);
        }
    }

    @Override
    public DigitalStarManager generateDigitalStarManager(DigitalStarManagerState state) {
        return new AndroidDigitalStarManager(activity, state);
    }

    @Override
    public PurchasePlatformResolver generatePurchaseResolver(IPurchaseResolverDataSupplier dataSupplier, IPlatformObserver platformObserver) {
        // The first call's dataSupplier and platformObserver are kept; later calls return the same
        // resolver and ignore their arguments.
        if (resolver == null) {
            resolver = new AndroidGooglePlayPurchaseResolver(dataSupplier, platformObserver, activity);
        }
        return resolver;
    }

    @Override
    public UnityAdvertisementModule getAdvertiseModule() {
        if (unityAdvertisementModule == null) {
            unityAdvertisementModule = new UnityAndroidAdvertisementModule(activity);
        }
        return unityAdvertisementModule;
    }

    @Override
    public String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "Undefined" when the package lookup fails.
        return pInfo != null ? pInfo.versionName : "Undefined";
    }

    @Override
    public ICrashlyticsPlatformProvider getCrashlyticsProvider() {
        if (crashlyticsPlatformProvider == null) {
            crashlyticsPlatformProvider = new ICrashlyticsPlatformProvider() {
                @Override
                public void log(String s) {
                    // Each logged string becomes a custom Answers event named by that string.
                    Answers.getInstance().logCustom(new CustomEvent(s));
                }
            };
        }
        return crashlyticsPlatformProvider;
    }

    @Override
    public String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Example: manufacturer "Maker" with model "X1" gives "MAKER X1", while the model "Maker
        // X1" is returned alone as "MAKER X1". The startsWith check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        }
        return String.format("%s %s", manufacturer.toUpperCase(), model);
    }

    public IGameApi getGameApi() {
        return gameApiAndroid;
    }

    @Override
    public GameServicesModule getGameServiceModule() {
        return gameServicesModule;
    }

    @Override
    public String getNotificationSystemToken() {
        return NotificationSystem.getInstance().getToken();
    }

    @Override
    public ISaveStateService getSaveStateService() {
        return stateSaveService;
    }

    @Override
    public IMetrica getYandexMetrica() {
        return yandexMetricaAndroid;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    private void onSuccessConnectGameApi(Runnable callback) {
        // Both services get the connected client before the caller's callback runs, so code in the
        // callback can already use them.
        gameServicesModule.setGoogleClient(gameApiAndroid.getGoogleApiClient());
        stateSaveService.setGoogleApi(gameApiAndroid.getGoogleApiClient());
        callback.run();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resolver exists only after generatePurchaseResolver has been called; before then,
        // results go only to the VK wrapper and the game API.
        if (resolver != null) {
            resolver.onActivityResult(requestCode, resultCode, data);
        }
        socialWrapper.onActivityResult(requestCode, resultCode, data);

        if (gameApiAndroid != null) {
            gameApiAndroid.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onDestroy() {
        if (resolver != null) {
            resolver.onDestroy();
        }

        getGameApi().disconnect();
    }

    @Override
    public void openApp(String androidPackageName, String urlScheme) {
        // Tries the other app's URL scheme first and falls back to its store page when nothing
        // handles the scheme or urlScheme is null.
        if (!tryOpenByUrlScheme(urlScheme)) {
            openStore(androidPackageName);
        }
    }

    @Override
    public void openApplicationStorePage() {
        openStore(activity.getPackageName());
    }

    @Override
    public void openUrl(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(viewIntent);
    }

    private void openStore(String androidPackageName) {
        try {
            Intent marketLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidPackageName));
            activity.startActivity(marketLinkIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent httpLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + androidPackageName));
            activity.startActivity(httpLinkIntent);
        }
    }

    private void sendEmail(Context context, String toMail, String subject, String text) {
        Intent intent = createEmailIntent(toMail, subject, text);

        // Get the Package Manager to list all applications which can support sending Text mail.
        PackageManager packageManager = context.getPackageManager();

        // Now get the list of all applications who registered their application to send Email.
        List applicationList = packageManager.queryIntentActivities(intent, 0);
        // With no app able to handle the mailto intent, a toast is shown; otherwise the user picks
        // an app from an untitled chooser.
        if (applicationList.isEmpty()) {
            Toast.makeText(context, R.string.havent_email_application, Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(Intent.createChooser(intent, null));

        }
    }

    @Override
    public void shareText(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    @Override
    public void subscribeToNotificationSystem(NotificationSystemListener listener) {
        NotificationSystem.getInstance().subscribe(listener);
    }

    @Override
    public void writeEmail(String toMail, String subject, String text) {
        sendEmail(activity, toMail, subject, text);
    }

    private boolean tryOpenByUrlScheme(String urlScheme){
        if (urlScheme != null) {
            Intent queryIntent = new Intent(Intent.ACTION_VIEW);
            queryIntent.setData(Uri.parse(urlScheme));
            List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(queryIntent, 0);
            if (!infos.isEmpty()) {
                // Only the first matching activity is used, and it is started as a MAIN/LAUNCHER
                // intent, so the URL itself is not passed to the other app.
                ResolveInfo firstInfo = infos.get(0);
                ActivityInfo activityInfo = firstInfo.activityInfo;
                ComponentName activityComponentBundleId = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                String category = Intent.CATEGORY_LAUNCHER;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(category);
                // These are the flags a home launcher uses, which start the other app in its own
                // task or bring that task forward.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                intent.setFlags(flags);
                intent.setComponent(activityComponentBundleId);
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
