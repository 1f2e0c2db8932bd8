/*
 * Lazy singleton that connects the game to SqbaManager. The first construction loads preferences,
 * initializes SqbaManager with the package name and device data, and on a first run copies an icon
 * and registers the app. setPackageName and setSqbaData must therefore be called before the first
 * getInstance. Most public methods forward to SqbaManager and turn its Callback success or failure
 * into an Action result. Bonus codes, referral installs and referral rewards also add crystals
 * through the shop manager. A bonus code from the URL scheme is held statically until it is
 * redeemed.
 */
package com.torromex.common.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.sqba.SqbaManager;
import com.torromex.sqba.entities.BannerType;
import com.torromex.sqba.entities.Modules;
import com.torromex.sqba.entities.UseTypeBonus;
import com.torromex.sqba.helpers.Callback;
import com.torromex.sqba.helpers.CallbackLogout;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.io.File;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

public class SqbaHelper {

    private static final String LOG_TAG = SqbaHelper.class.getSimpleName();
    /**
     * Preference key that stays true (its default) until app registration succeeds, so
     * registration is retried on each launch until then.
     */
    private static final String FIRST_RUN_SAVE_KEY = "first_run_app";
    /**
     * URL schemes sent with the app registration, one per platform.
     */
    private static final String IOS_URL_SCHEME = "gdxdiggerios";
    private static final String ANDROID_URL_SCHEME = "gdxdiggerand";

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static SqbaHelper instance;
    private static SqbaData sqbaData;
    /**
     * Code received through the URL scheme. The no-argument useBonusCode redeems it, and it is
     * cleared once it yields crystals.
     */
    private static String bonusCodeFromUrlScheme;
    private static String packageName;

    private Preferences prefs;
    /**
     * Read once in the constructor and not refreshed when registration clears the preference, so
     * version updates later in the same session still send true.
     */
    private boolean firstRun;

    /**
     * The flag must be loaded before initSqba runs, because saveInfoAboutNewApp inside it checks
     * the flag.
     */
    private SqbaHelper() {
        prefs = Gdx.app.getPreferences("sqba_helper_preferences");
        firstRun = prefs.getBoolean(FIRST_RUN_SAVE_KEY, true);

        initSqba();
    }

    /**
     * Parses the reply as JSON and credits its crystals field. A missing field, non-numeric text
     * or a count of zero or less all end in the catch, which logs and reports null. The action
     * therefore receives a count only when crystals were actually added.
     */
    private void addDonateFromBonusCode(String result, Action<BigInteger> action) {

        try {
            ObjectMapper mapper = createMapper();
            JsonNode root = mapper.readTree(result);
            BigInteger count = new BigInteger(root.get("crystals").asText());

            if (count.compareTo(BigInteger.valueOf(0)) > 0) {
                CoreManager.getInstance().getShopManager().addCrystals(count);
            } else {
                throw new Exception("count input bonus crystals <= 0 or error parsing");
            }

            DelegateHelper.invoke(action, count);
        } catch (Exception e) {
            Gdx.app.log(LOG_TAG, e.getMessage(), e);
            DelegateHelper.invoke(action, null);
        }
    }

    private ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
        mapper.disable(MapperFeature.AUTO_DETECT_SETTERS);
        mapper.disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
        // Ignoring unknown properties keeps extra fields in a reply from failing the parse.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        return mapper;
    }

    /**
     * The first call builds the instance, which initializes SqbaManager and, on a first run,
     * registers the app.
     */
    public static SqbaHelper getInstance() {
        if (instance == null)
            instance = new SqbaHelper();

        return instance;
    }

    /**
     * Throws if setSqbaData was not called, since sqbaData is dereferenced immediately.
     * SqbaManager's logout messages are routed to the libGDX log before registration is attempted.
     */
    private void initSqba() {
        String appName = sqbaData.getAppName();
        String udid = sqbaData.getUDID();
        String os = sqbaData.getOSVersion();
        String pathStorage = Gdx.files.getLocalStoragePath();

        SqbaManager.init(packageName, appName, udid, pathStorage, os, null);

        SqbaManager.getInstance().setCallbackLogout(new CallbackLogout() {
            @Override
            public void print(String toPrint) {
                Gdx.app.log(LOG_TAG, toPrint);
            }
        });

        saveInfoAboutNewApp();
    }

    /**
     * On a first run, copies the bundled sqba_icon.png to local storage as icon.png and passes
     * that file with the platform's URL scheme to SqbaManager. Only the success callback clears
     * the flag and flushes preferences, so a failed attempt repeats on the next launch.
     */
    private void saveInfoAboutNewApp() {
        if (firstRun) {
            final FileHandle handle = Gdx.files.local("icon.png");
            Gdx.files.internal("sqba_icon.png").copyTo(handle);
            final Callback callback = new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    Gdx.app.log(LOG_TAG, "save info about new game is success");
                    prefs.putBoolean(FIRST_RUN_SAVE_KEY, false);
                    prefs.flush();
                }

                @Override
                public void onFail(Exception e) {
                    Gdx.app.log(LOG_TAG, "save info about new game for sqba is fail", e);
                }
            };

            Runnable runnableSaveInfo;
            switch (Gdx.app.getType()) {
                case iOS:
                    runnableSaveInfo = new Runnable() {
                        @Override
                        public void run() {
                            SqbaManager.getInstance().saveInfoAboutNewAppIos(handle.file(), IOS_URL_SCHEME, callback);
                        }
                    };
                    break;
                case Android:
                // Every platform other than iOS, desktop included, uses the Android registration
                // call.
                default:
                    runnableSaveInfo = new Runnable() {
                        @Override
                        public void run() {
                            SqbaManager.getInstance().saveInfoAboutNewAppAndroid(handle.file(), ANDROID_URL_SCHEME, callback);
                        }
                    };
                    break;
            }

            // Run directly on the calling thread; no other thread is involved here.
            runnableSaveInfo.run();
        }
    }

    public static void setBonusCodeFromUrlScheme(String bonusCodeFromUrlScheme) {
        SqbaHelper.bonusCodeFromUrlScheme = bonusCodeFromUrlScheme;
    }

    public static void setPackageName(String packageName) {
        SqbaHelper.packageName = packageName;
    }

    public static void setSqbaData(SqbaData sqbaData) {
        SqbaHelper.sqbaData = sqbaData;
    }

    /**
     * Reports true on success and false on failure. No banner is requested, and the cached
     * firstRun value is sent.
     */
    private void updateVersionsAndroid(int version, String appVersion, String userId, Modules modules, final Action<Boolean> action) {

        SqbaManager.getInstance().updateVersionsAndroid(version, appVersion, userId, modules, BannerType.NONE, firstRun, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Gdx.app.log(LOG_TAG, "update version is success");
                DelegateHelper.invoke(action, true);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, "update version is fail", e);
                DelegateHelper.invoke(action, false);
            }
        });
    }

    /**
     * iOS counterpart of updateVersionsAndroid, with the same true/false translation.
     */
    private void updateVersionsIos(int version, String appVersion, String userId, Modules modules, final Action<Boolean> action) {

        SqbaManager.getInstance().updateVersionsIos(version, appVersion, userId, modules, BannerType.NONE, firstRun, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Gdx.app.log(LOG_TAG, "update version is success");
                DelegateHelper.invoke(action, true);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, "update version is fail", e);
                DelegateHelper.invoke(action, false);
            }
        });
    }

    /**
     * Sends an Android purchase to the server for verification. The action gets the server's
     * verdict, and any failure reports false, i.e. not verified.
     */
    public void checkBillingAndroid(Float value, String transactionId, String signedData, final Action<Boolean> action) {

        SqbaManager.getInstance().checkBillingAndroid(value, transactionId, signedData, new Callback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                DelegateHelper.invoke(action, result);
            }

            @Override
            public void onFail(Exception e) {
                DelegateHelper.invoke(action, false);
            }

        });

    }

    /**
     * iOS purchase check. Its arguments take a different order from the Android one, with the
     * order id first and the amount third; failure reports false.
     */
    public void checkBillingIos(String orderId, String purchaseToken, Float value, String localCurrency, final Action<Boolean> action) {

        SqbaManager.getInstance().checkBillingIos(orderId, purchaseToken, value, localCurrency, new Callback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                DelegateHelper.invoke(action, result);
            }

            @Override
            public void onFail(Exception e) {
                DelegateHelper.invoke(action, false);
            }

        });

    }

    /**
     * Asks whether this install came through a referral link. On true, the configured referral
     * crystal reward is added before the action runs; a failure reports false.
     */
    public void checkInstallationByRefLink(final Action<Boolean> action) {

        SqbaManager.getInstance().referralsCheckInstallationByRefLink(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

                if (result == true)
                    CoreManager.getInstance().getShopManager().addCrystals(GameConfiguration.getInstance().getReferalCrystalReward());

                DelegateHelper.invoke(action, result);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, e.getMessage(), e);
                DelegateHelper.invoke(action, false);
            }
        });
    }

    public void generateCode() {
        // Requests a mass-use code whose payload uses the same crystals field that
        // addDonateFromBonusCode reads; the resulting code or failure is only logged.
        SqbaManager.getInstance().generateCodeWithBonus(UseTypeBonus.MASS, "{\"crystals\": 123456}", new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                Gdx.app.log(LOG_TAG, "bonus code - " + s);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, "GENERATE CODE IS FAIL", e);
            }
        });
    }

    /**
     * Passes the referral link to the action, or null after logging a failure.
     */
    public void getReferralLink(final Action<String> action) {

        SqbaManager.getInstance().getReferralsLink(new Callback<String>() {
            @Override
            public void onSuccess(String result) {

                DelegateHelper.invoke(action, result);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, e.getMessage(), e);
                DelegateHelper.invoke(action, null);
            }
        });
    }

    public long getServerTimeUpdateVersion() {
        return SqbaManager.getInstance().getServerTimeUpdateVersion();
    }

    /**
     * Forwards the referral expiry window, in days, to SqbaManager.
     */
    public void initReferral(int daysUntilExpired) {
        SqbaManager.getInstance().initReferrals(daysUntilExpired);
    }

    public boolean isUpdatedVersion() {
        return SqbaManager.getInstance().isUpdatedVersion();
    }

    /**
     * Credits the referral reward multiplied by the count the server returns: a reward of 10 and a
     * result of 3 adds 30 crystals. On failure the action gets null.
     */
    public void takeReward(final Action<Integer> action) {

        SqbaManager.getInstance().takeReward(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                CoreManager.getInstance().getShopManager().addCrystals(GameConfiguration.getInstance().getReferalCrystalReward().multiply(BigInteger.valueOf(result)));
                DelegateHelper.invoke(action, result);
            }

            @Override
            public void onFail(Exception e) {

                Gdx.app.log(LOG_TAG, e.getMessage(), e);
                DelegateHelper.invoke(action, null);
            }
        });

    }

    /**
     * Convenience for a single file, wrapped in a one-element list.
     */
    public void updateConfig(File file, Action<Boolean> action) {
        updateConfigFiles(Collections.singletonList(file), action);
    }

    /**
     * Uploads all the given files in one call; the action gets true on success and false on
     * failure.
     */
    public void updateConfigFiles(List<File> files, final Action<Boolean> action) {
        SqbaManager.getInstance().updateAllFiles(files, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Gdx.app.log(LOG_TAG, "update config is success");
                DelegateHelper.invoke(action, true);
            }

            @Override
            public void onFail(Exception e) {
                Gdx.app.log(LOG_TAG, "update config is fail", e);
                DelegateHelper.invoke(action, false);
            }
        });
    }

    /**
     * Sends the app version, the device name as the user id, and a module set with files, in-app
     * purchases and codes enabled. On platforms other than iOS and Android nothing is sent and the
     * action is never invoked.
     */
    public void updateVersions(int version, Action<Boolean> action) {
        String appVersion = sqbaData.getAppVersion();
        String userId = sqbaData.getDeviceName();

        Modules modules = new Modules();
        modules.files = true;
        modules.innaps = true;
        modules.codes = true;

        switch (Gdx.app.getType()) {
            case iOS:
                updateVersionsIos(version, appVersion, userId, modules, action);
                break;

            case Android:
                updateVersionsAndroid(version, appVersion, userId, modules, action);
                break;

            default:
                break;
        }
    }

    /**
     * Redeems the code held from the URL scheme. The stored code is cleared only when crystals
     * came back, so an empty or failed attempt keeps it for a later try.
     */
    public void useBonusCode(final Action<BigInteger> action) {
        useBonusCode(bonusCodeFromUrlScheme, new Action() {
            @Override
            public void invoke(Object value) {

                BigInteger result = (BigInteger) value;
                if (result != null)
                    bonusCodeFromUrlScheme = null;

                DelegateHelper.invoke(action, result);
            }
        });
    }

    /**
     * A null or empty code reports null without a server call. Otherwise the code is tried as
     * given, and after a failure once more in its alternate dash form. The action is invoked
     * exactly once, with the credited crystal count or null.
     */
    public void useBonusCode(final String code, final Action<BigInteger> action) {

        if (code == null || code.length() == 0) {
            Gdx.app.log(LOG_TAG, "bonus code is empty");
            DelegateHelper.invoke(action, null);
        } else {
            SqbaManager.getInstance().useGeneratedCode(code, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    addDonateFromBonusCode(result, action);
                    Gdx.app.log(LOG_TAG, "BONUS CODE SUCCES - " + result);
                }

                @Override
                public void onFail(Exception e) {

                    Gdx.app.log(LOG_TAG, e.getMessage(), e);
                    // Retry with the alternate form: strip dashes, or insert one every two characters
                    String alternateCode = "";
                    // A dash only at index 0 does not count, so such codes take the insertion
                    // branch. For example, ABCDEF becomes AB-CD-EF, and AB-CD-EF becomes ABCDEF.
                    if (code.indexOf('-') > 0) {
                        alternateCode = code.replace("-", "");
                    } else {
                        for (int i = 0; i < code.length(); i++) {
                            if (i > 0 && i % 2 == 0)
                                alternateCode = alternateCode + "-";

                            alternateCode = alternateCode + code.charAt(i);
                        }
                    }

                    SqbaManager.getInstance().useGeneratedCode(alternateCode, new Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            addDonateFromBonusCode(result, action);
                            Gdx.app.log(LOG_TAG, "BONUS CODE SUCCES - " + result);
                        }

                        @Override
                        public void onFail(Exception e2) {
                            Gdx.app.log(LOG_TAG, e2.getMessage(), e2);
                            // Only the retry's failure reports to the action; the first failure
                            // merely logs and hands over to this attempt.
                            DelegateHelper.invoke(action, null);
                        }
                    });
                }
            });
        }
    }

}
