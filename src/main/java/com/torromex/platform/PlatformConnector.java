/*
 * Defines the abstract contract through which the game reaches platform services: adverts, game
 * services, save sync, analytics, notifications, purchases, offers, crash logging, email and
 * external links. A concrete subclass must implement each abstract method. The base class keeps
 * only the VK wrapper, which subclasses install through the protected setter, and it derives
 * whether a notification token exists.
 */
package com.torromex.platform;

import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.crashlytics.ICrashlyticsPlatformProvider;
import com.torromex.digga.model.gameservices.GameServicesModule;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;
import com.torromex.digga.model.social.VKSocialWrapper;
import com.torromex.digitalStar.DigitalStarManager;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.utils.delegates.Action;
import com.torromex.yandexmetrica.IMetrica;

public abstract class PlatformConnector {

    /**
     * Null until a subclass calls setVkSocialWrapper; CapPlatformConnector does so in its
     * constructor.
     */
    private VKSocialWrapper vkSocialWrapper;

    public VKSocialWrapper getVkSocialWrapper() {
        return this.vkSocialWrapper;
    }

    protected void setVkSocialWrapper(VKSocialWrapper vkSocialWrapper) {
        this.vkSocialWrapper = vkSocialWrapper;
    }

    /**
     * True exactly when getNotificationSystemToken returns non-null, so it follows each subclass's
     * token logic without any state of its own.
     */
    public boolean isNotificationSystemHasToken() {
        return getNotificationSystemToken() != null;
    }

    public abstract GameServicesModule getGameServiceModule();

    public abstract UnityAdvertisementModule getAdvertiseModule();

    public abstract void openApp(String packageAppName, String url);

    public abstract void openApplicationStorePage();

    public abstract void openUrl(String urlStr);

    public abstract void shareText(String text);

    public abstract void subscribeToNotificationSystem(NotificationSystemListener notificationSystemListener);

    /**
     * May return null, as CapPlatformConnector does; isNotificationSystemHasToken relies on that
     * null check.
     */
    public abstract String getNotificationSystemToken();

    public abstract ISaveStateService getSaveStateService();

    public abstract String getAppVersion();

    public abstract String getDeviceInfo();

    public abstract IMetrica getYandexMetrica();

    public abstract boolean isDebug();

    public abstract void addLocalNotification(LocalNotificationData localNotificationData);

    public abstract void cancelAllLocalNotifications();

    public abstract void writeEmail(String addressMail, String subject, String body);

    public abstract ICrashlyticsPlatformProvider getCrashlyticsProvider();

    /**
     * Factory methods like this one and generatePurchaseResolver wrap the passed state or
     * collaborators in an implementation chosen by the subclass.
     */
    public abstract DigitalStarManager generateDigitalStarManager(DigitalStarManagerState digitalStarManagerState);

    public abstract PurchasePlatformResolver generatePurchaseResolver(IPurchaseResolverDataSupplier purchaseResolverDataSupplier, IPlatformObserver platformObserver);

    /**
     * The outcome is reported through callbacks rather than a return value, and the failure
     * callback carries a String.
     */
    public abstract void connectToGameApi(Runnable onConnectSuccess, Action<String> onConnectFailed);
}
