/*
 * Bridges the game to an app-rating module that decides when to ask the player for a rating, and
 * shows the rating alert when asked. The constructor rebuilds the module from the saved map in a
 * RatingState, and tick feeds it elapsed game time. When the module fires onStartRate,
 * openAutoRate shows the non-manual alert. The alert's outcome comes back through onRate,
 * onRateCanceled or writeMessage, and each reports to the module and then calls CoreManager.save
 * so the module's new state is written out.
 */
package com.torromex.digga.model.rating;

import com.badlogic.gdx.Gdx;
import com.torromex.apprate.AppRateModule;
import com.torromex.apprate.AppRateModuleBaseData;
import com.torromex.apprate.AppRateModuleListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.platform.PlatformConnector;

public class RatingManager implements Tickable {
    /**
     * Stars needed before the store page is opened: 4 or 5 opens it, 3 or fewer does not.
     */
    private static final int MIN_GOOD_STARS_COUNT = 4;

    private RatingState state;

    public RatingManager(RatingState state){
        // A null state starts a fresh RatingState; the module built below is stored on that same
        // state so that saving can read it back.
        this.state = state != null ? state: new RatingState();

        long firstInterval = GameConfiguration.getInstance().getAppRatingFirstInterval();
        long remindInterval = GameConfiguration.getInstance().getAppRatingRemindInterval();
        AppRateModuleBaseData baseData = new AppRateModuleBaseData(firstInterval, remindInterval);

        String appVersion = CoreManager.getInstance().getPlatformConnector().getAppVersion();
        // The module's saved map from the previous run is handed back here; its onStartRate event
        // follows openAutoRate, then openRate(false).
        this.state.module = new AppRateModule(baseData, appVersion, new AppRateModuleListener() {
            @Override
            public void onStartRate() {
                openAutoRate();
            }
        }, this.state.moduleSavedState);
    }

    private void openApplicationStore(){
        CoreManager.getInstance().getPlatformConnector().openApplicationStorePage();
    }

    final void openAutoRate(){
        openRate(false);
    }

    private void openRate(boolean isManual){
        // The module is told a prompt has started before the alert opens; isManual tells the alert
        // whether the player asked for it.
        state.module.onStartRate();
        CoreManager.getInstance().getAlertManager().showAppRateAlert(isManual);
    }

    public IRatingState getState(){
        return state;
    }

    public void onRate(int starsCount){
        // Success is reported for any star count; only the store redirect depends on the
        // threshold.
        state.module.onRateSuccess();

        if(starsCount >= MIN_GOOD_STARS_COUNT) {
            openApplicationStore();
        }

        CoreManager.getInstance().save();
    }

    public void onRateCanceled(){
        state.module.onRateCanceled();

        CoreManager.getInstance().save();
    }

    public void openManualRate(){
        openRate(true);
    }

    @Override
    public void tick(float deltaTime) {
        // Seconds become whole milliseconds, truncated toward zero: a 0.0166 s frame gives 16.
        state.module.tick((long) (deltaTime * 1000));
    }

    public void writeMessage() {
        // Writing a message counts as a finished rating for the module, just like rating with
        // stars.
        state.module.onRateSuccess();

        PlatformConnector platformConnector = CoreManager.getInstance().getPlatformConnector();
        String to = LocalizationManager.get("ALERT_RATE_MESSAGE_TO");
        String subject = LocalizationManager.get("ALERT_RATE_MESSAGE_SUBJECT");
        // The body is filled with the app version, configuration version, platform type, platform
        // version, device info and player id.
        String body = LocalizationManager.format("ALERT_RATE_MESSAGE_BODY",
                platformConnector.getAppVersion(),
                GameConfiguration.getInstance().getVersion(),
                Gdx.app.getType().toString(),
                Gdx.app.getVersion(),
                platformConnector.getDeviceInfo(),
                CoreManager.getInstance().getGeneralManager().getState().getPlayerId()
        );

        CoreManager.getInstance().getPlatformConnector().writeEmail(to, subject, body);

        CoreManager.getInstance().save();
    }
}
