/*
 * Implements each PlatformConnector service without needing any device services: most calls only
 * log through Gdx.app.log, return fixed values, or answer their callbacks at once. Connecting and
 * opening the social module report success. Purchases, offer activation, state saving, friend
 * lists and wall posts report failure through their error callbacks. Offers come from an embedded
 * JSON sample parsed with Jackson, and adverts let the tester pick the outcome from an action
 * sheet.
 */
package com.torromex.platform;

import com.badlogic.gdx.Gdx;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.core.configuration.UnityAdData;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.digga.model.core.saving.saveservice.StateHandler;
import com.torromex.digga.model.core.saving.saveservice.StateServiceError;
import com.torromex.digga.model.crashlytics.ICrashlyticsPlatformProvider;
import com.torromex.digga.model.gameservices.GameServicesModule;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;
import com.torromex.digga.model.social.VKModuleBaseData;
import com.torromex.digga.model.social.VKSocialWrapper;
import com.torromex.digitalStar.DigitalStarManager;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.digitalStar.entities.offers.Offer;
import com.torromex.digitalStar.entities.offers.OfferServerData;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;
import com.torromex.yandexmetrica.IMetrica;
import com.torromex.yandexmetrica.MetricaError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CapPlatformConnector extends PlatformConnector {

    private static final String LOG_TAG = CapPlatformConnector.class.getSimpleName();

    /**
     * Created by getCrashlyticsProvider on its first call and then reused, so later callers get
     * the same instance.
     */
    private ICrashlyticsPlatformProvider crashlyticsPlatformProvider;

    /**
     * Shared IMetrica returned by getYandexMetrica; each method only logs the error text or event
     * name (with the body map through toString) and never invokes onError, so callers never see a
     * failure.
     */
    private IMetrica yandexMetrica = new IMetrica() {
        @Override
        public void sendError(String message, Action<MetricaError> onError) {
            Gdx.app.log(LOG_TAG, "error sended : " + message);
        }

        @Override
        public void sendEvent(String eventName, Action<MetricaError> onError) {
            Gdx.app.log(LOG_TAG, " send event:" + eventName);
        }

        @Override
        public void sendEvent(String eventName, Map<String, Object> body, Action<MetricaError> onError) {
            Gdx.app.log(LOG_TAG, " send event " + eventName + " " + body.toString());
        }
    };

    /**
     * Installs the VK wrapper in the base class; getVkSocialWrapper would return null if no
     * wrapper were set.
     */
    public CapPlatformConnector() {

        this.setVkSocialWrapper(new VKSocialWrapper() {

            // Logout has nothing to undo here, so the callback runs at once when it is given.
            @Override
            public void vkLogout(Runnable onVkLogout) {
                if (onVkLogout != null) {
                    onVkLogout.run();
                }
            }

            @Override
            public void openSocialModule(Runnable onLogIn) {
                Gdx.app.log(LOG_TAG, "Try to open vk social module");

                if (onLogIn != null) {
                    onLogIn.run();
                }
            }

            @Override
            public boolean isVkLoggedIn() {
                return false;
            }

            @Override
            public boolean isVkWasLoggedInPreviously() {
                return false;
            }

            // No friends are fetched; only the bad-auth callback runs, and onGetFriends is never
            // called.
            @Override
            public void getVkFriends(Action<String[]> onGetFriends, Runnable onBadAuth) {
                if (onBadAuth != null) {
                    onBadAuth.run();
                }
            }

            // The post bytes and message are ignored apart from the log line; onError runs
            // whenever it is non-null, so callers take their failure path.
            @Override
            public void sendWallPost(byte[] post, String message, Runnable onError) {
                Gdx.app.log(LOG_TAG, "Send image to post");

                if (onError != null) {
                    onError.run();
                }
            }

            @Override
            public void initialise(VKModuleBaseData vkBaseData) {
                Gdx.app.log(LOG_TAG, "initialise vk social wrapper");
            }

            // Returns null, as getVkPlayerNickname does, which fits isVkLoggedIn returning false.
            @Override
            public String getVkPlayerIdentifier() {
                return null;
            }

            @Override
            public String getVkPlayerNickname() {
                return null;
            }
        });
    }


    /**
     * Only logs the notification through toFormattedString; nothing is scheduled, so
     * cancelAllLocalNotifications has nothing to remove.
     */
    @Override
    public void addLocalNotification(LocalNotificationData localNotificationData) {
        Gdx.app.log(LOG_TAG, String.format("Notification added: %s", localNotificationData.toFormattedString()));
    }

    @Override
    public void cancelAllLocalNotifications() {
        Gdx.app.log(LOG_TAG, "All notifications canceled");
    }

    /**
     * Reports success synchronously; onConnectFailed is never called.
     */
    @Override
    public void connectToGameApi(Runnable onConnectSuccess, Action<String> onConnectFailed) {
        onConnectSuccess.run();
    }

    /**
     * Returns a new manager on each call whose offers come from embedded JSON, whose activation
     * always fails, and which counts as initialised once postInitialize runs.
     */
    @Override
    public DigitalStarManager generateDigitalStarManager(DigitalStarManagerState digitalStarManagerState) {
        return new DigitalStarManager(digitalStarManagerState) {
            @Override
            protected void loadOffers(Action<List<Offer>> onOffersLoaded, Action<String> onFailed) {
                // Nothing is parsed when no loaded-callback is given, and onFailed is not invoked
                // on any path.
                if (onOffersLoaded != null) {
                    List<Offer> offers = new ArrayList<>();

                    // Hard-coded sample response used in place of a real offers server
                    String offersFromServer = "{\"widget\":\"\",\"offers\":[{\"activations\":[],\"timeToActivate\":0,\"offer_id\":94482,\"name\":\"75 кристалов и 3000 монет\",\"type\":1,\"start_time\":0,\"end_time\":28771740,\"bonus_amount\":[\"75\",\"3000\"],\"activation_period\":\"\"},{\"activations\":[],\"timeToActivate\":0,\"offer_id\":35298,\"name\":\"Ускоритель буровой установки бесплатно\",\"type\":1,\"start_time\":0,\"end_time\":28771380,\"bonus_amount\":[],\"activation_period\":\"\"},{\"activations\":[],\"timeToActivate\":0,\"offer_id\":12195,\"name\":\"100 кристаллов в подарок при покупке 100\",\"type\":1,\"start_time\":0,\"end_time\":28771080,\"bonus_amount\":[\"200\"],\"activation_period\":\"\"},{\"activations\":[],\"timeToActivate\":0,\"offer_id\":44560,\"name\":\"10 кристаллов каждый день\",\"type\":8,\"start_time\":0,\"end_time\":28770420,\"bonus_amount\":[\"10\"],\"activation_period\":\"\"}],\"ds_user\":true}";


                    try {
                        ObjectMapper objectMapper = new ObjectMapper();

                        // readTree parses the whole sample into a node tree; tree.get("offers")
                        // then picks its array of four offer objects.
                        JsonNode tree = objectMapper.readTree(offersFromServer);

                        JsonNode offersNode = tree.get("offers");

                        // An offers value that is not an array yields an empty list rather than an
                        // error.
                        if (offersNode.isArray()) {
                            for (JsonNode offerNode : offersNode) {
                                // Each element is written back to text and bound to
                                // OfferServerData, then converted with Offer.generateOffer, so the
                                // list keeps the JSON order.
                                OfferServerData serverOffer = objectMapper.readValue(offerNode.toString(), OfferServerData.class);

                                offers.add(Offer.generateOffer(serverOffer));
                            }
                        }
                    } catch (IOException e) {
                        // A parse or binding failure is only printed; offers added before the
                        // failing element are kept and still delivered below.
                        e.printStackTrace();
                    }

                    // Delivered synchronously on the calling thread, possibly with an empty list.
                    DelegateHelper.invoke(onOffersLoaded, offers);
                }
            }

            @Override
            public void activateOffer(Offer offer, Action<String> onFailure) {
                // Every activation fails with the message "Not supported".
                DelegateHelper.invoke(onFailure, "Not supported");
            }

            @Override
            public final void checkDigitalStarCardApplicationInstalled(Action<Boolean> onChecked) {
                DelegateHelper.invoke(onChecked, false);
            }

            @Override
            protected void onUserSeeDSOffers() {
                Gdx.app.log(LOG_TAG, "userSeeDSOffers");
            }

            @Override
            public void installDigitalStarCardApplication() {

            }

            @Override
            public void postInitialize() {
                // Marks the manager as initialised with no other setup.
                setInitialised(true);
            }
        };
    }

    @Override
    public PurchasePlatformResolver generatePurchaseResolver(IPurchaseResolverDataSupplier purchaseResolverDataSupplier, IPlatformObserver platformObserver) {
        return new PurchasePlatformResolver(purchaseResolverDataSupplier, platformObserver) {
            @Override
            public void requestPurchase(String inAppId) {
                getObserver().inAppError(inAppId, new Throwable("In app is not supported on this platform"));
            }
        };
    }

    @Override
    public UnityAdvertisementModule getAdvertiseModule() {
        return new UnityAdvertisementModule() {

            @Override
            public void showAdvertisement(final AdvertisementCallback cb) {
                // The trailing labels come in the order Success, No Ads, Error, matching switch
                // cases 0, 1 and 2; the cancel handler passed is cb::onCancel.
                ActionSheet.showActionSheet("Show advertisment", true, (option) -> {
                    // An index other than 0, 1 or 2 matches no case, so no callback runs.
                    switch ((int)option) {
                        case 0:
                            // Inside a lambda, this is the enclosing anonymous module, so
                            // onAdsComplete runs on the module itself before cb hears of success.
                            this.onAdsComplete();
                            cb.onSuccess();
                            break;
                        case 1:
                            cb.onNoAds();
                            break;
                        case 2:
                            // The simulated error uses code -1 with a fixed message.
                            cb.onError(-1, "test error");
                            break;
                    }
                }, cb::onCancel, "Success", "No Ads", "Error");

            }

            // The ad data is ignored; showAdvertisement uses no state set here.
            public void initialize(UnityAdData unityAdData) {

            }
        };
    }

    @Override
    public String getAppVersion() {
        // The version comes from the shared GameConfiguration instance.
        return GameConfiguration.getInstance().getVersion();
    }

    @Override
    public ICrashlyticsPlatformProvider getCrashlyticsProvider() {
        // The provider only logs messages under the CRASHLYTICS tag.
        if (crashlyticsPlatformProvider == null) {
            crashlyticsPlatformProvider = new ICrashlyticsPlatformProvider() {
                @Override
                public void log(String message) {
                    Gdx.app.log("CRASHLYTICS", message);
                }
            };
        }

        return crashlyticsPlatformProvider;
    }

    @Override
    public String getDeviceInfo() {
        return "PC";
    }

    @Override
    public GameServicesModule getGameServiceModule() {
        // Returns a new module on each call: score, leaderboard and achievement calls do nothing,
        // isServicesAvailable is false, and the player name and id are fixed strings.
        return new GameServicesModule() {
            @Override
            public void updateScore(long newScore) {

            }

            @Override
            public void showLeaderBoard() {

            }

            @Override
            public void unlockAchievement(String achievementId) {

            }

            @Override
            public void showAchievementList() {

            }

            @Override
            public boolean isServicesAvailable() {
                return false;
            }

            @Override
            public String getPlayerName() {
                return "desktopTestName";
            }

            @Override
            public String getPlayerId() {
                return "desktopTest";
            }
        };
    }

    @Override
    public String getNotificationSystemToken() {
        return null;
    }

    @Override
    public ISaveStateService getSaveStateService() {
        // Returns a new service on each call that never syncs: loads complete with null, saves
        // fail, and isAvailable is false.
        return new ISaveStateService() {

            @Override
            public void loadState(String hash, StateHandler onLoadComplete) {
                // Loading completes at once with null state data, and the hash is ignored.
                onLoadComplete.onComplete.invoke(null);
            }

            @Override
            public void saveState(StateData stateData, Runnable onSaveToMemory, Action<StateServiceError> onError) {
                // Saving reports StateServiceError code -2 and never calls onSaveToMemory.
                DelegateHelper.invoke(onError, new StateServiceError(-2, "Cap platform connector is not send state to sync"));
            }

            @Override
            public boolean isAvailable() {
                return false;
            }

        };
    }

    @Override
    public IMetrica getYandexMetrica() {
        return yandexMetrica;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public void openApp(String packageAppName, String url) {
        Gdx.app.log(LOG_TAG, "Someone try open app");
    }

    @Override
    public void openApplicationStorePage() {
        Gdx.app.log(LOG_TAG, "Open application store page");
    }

    @Override
    public void openUrl(String urlStr) {
        // The URL is not opened or logged; only a fixed message is written.
        Gdx.app.log(LOG_TAG, "Someone try open url");
    }

    @Override
    public void shareText(String text) {

    }

    @Override
    public void subscribeToNotificationSystem(NotificationSystemListener notificationSystemListener) {
        Gdx.app.log(LOG_TAG, "Someone try to subscribe notification system");
    }

    @Override
    public void writeEmail(String addressMail, String subject, String body) {
        Gdx.app.log(LOG_TAG, "Application try to send email message");
    }
}
