/*
 * Decides when to prompt the player to rate the app and keeps that state across runs as a
 * string-keyed map. The constructor restores the map, then reschedules the prompt if the app
 * version differs from the stored one. tick() counts down a check period and calls
 * listener.onStartRate() once the scheduled wall-clock time has passed. onRateSuccess() and
 * onRateCanceled() end an open prompt and schedule the next one with the second interval.
 * generateSavedState() returns the map to persist.
 */
package com.torromex.apprate;

import java.util.HashMap;
import java.util.Map;

public class AppRateModule {

    private static final String KEY_APP_VERSION = "APP_VERSION";
    private static final String KEY_ALREADY_RATED = "ALREADY_RATED";
    private static final String KEY_PLAYER_RATE_BEFORE = "PLAYER_RATE_BEFORE";
    private static final String KEY_TIME_TO_NEXT_RATE = "TIME_TO_NEXT_RATE";

    private AppRateModuleBaseData baseData;
    private AppRateModuleListener listener;
    private String appVersion;

    private boolean alreadyRated;
    private boolean playerRateBefore;
    private boolean onRate;

    private long timeToNextRate;
    private long tickTimer;

    private AppRateModule(){
        //Object cannot be instantiated with the standard constructor
    }

    public AppRateModule(AppRateModuleBaseData baseData, String appVersion, AppRateModuleListener listener, Map<String, Object> savedState){
        this.baseData = baseData;
        this.listener = listener;
        loadFromSavedState(savedState);

        setAppVersion(appVersion);
        tickTimer = baseData.checkPeriod;
    }

    /**
     * Sets onRate before notifying, which pauses tick() until one of the rate callbacks clears it.
     */
    private void checkForAutoRate(){
        if(timeToNextRate <= System.currentTimeMillis()){
            onRate = true;
            listener.onStartRate();
        }
    }

    private void generateTimeToNextRate(){
        // Times are in milliseconds from System.currentTimeMillis(). For example, a first interval
        // of 86400000 schedules the prompt one day after now.
        long timePeriod = playerRateBefore ? baseData.secondRateTimeInterval : baseData.firstRateTimeInterval;
        timeToNextRate = System.currentTimeMillis() + timePeriod;
    }

    private void loadFromSavedState(Map<String, Object> savedState){
        if (savedState == null)
            return;

        // A value of the wrong type resets all four fields. The null version then makes the
        // constructor's version check treat the state as new and reschedule.
        try {
            appVersion = (String) savedState.get(KEY_APP_VERSION);
            alreadyRated = (boolean)savedState.get(KEY_ALREADY_RATED);
            playerRateBefore = (boolean)savedState.get(KEY_PLAYER_RATE_BEFORE);
            timeToNextRate = (long)savedState.get(KEY_TIME_TO_NEXT_RATE);
        }catch (ClassCastException e){
            e.printStackTrace();
            appVersion = null;
            alreadyRated = false;
            playerRateBefore = false;
            timeToNextRate = 0;
        }

    }

    private void setAppVersion(String appVersion){
        // Runs on first launch, when the version is null, and after any version change. Without
        // canRateNewVersion, a player who already rated stays rated, and tick() never prompts them
        // again.
        if (this.appVersion == null || !this.appVersion.equals(appVersion)){
            this.appVersion = appVersion;
            if (baseData.canRateNewVersion)
                alreadyRated = false;
            generateTimeToNextRate();
        }
    }

    public Map<String, Object> generateSavedState(){
        Map<String, Object> savedState = new HashMap<>();
        savedState.put(KEY_APP_VERSION, appVersion);
        savedState.put(KEY_ALREADY_RATED, alreadyRated);
        savedState.put(KEY_PLAYER_RATE_BEFORE, playerRateBefore);
        savedState.put(KEY_TIME_TO_NEXT_RATE, timeToNextRate);
        return savedState;
    }

    public void onRateCanceled(){
        if (onRate) {
            onRate = false;
            playerRateBefore = true;
            generateTimeToNextRate();
        }
    }

    public void onRateSuccess(){
        if (onRate) {
            onRate = false;
            playerRateBefore = true;
            alreadyRated = true;
            generateTimeToNextRate();
        }
    }

    public void onStartRate(){
        onRate = true;
    }

    public void tick(long delta){
        // There is no countdown while a prompt is open or after a successful rating. With
        // checkPeriod 20000 and delta 16, for example, 1250 ticks pass between checks.
        if (!onRate && !alreadyRated){
            tickTimer -= delta;
            if(tickTimer <= 0){
                tickTimer = baseData.checkPeriod;
                checkForAutoRate();
            }
        }
    }
}
