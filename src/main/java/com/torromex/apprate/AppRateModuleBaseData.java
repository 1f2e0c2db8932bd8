/*
 * Immutable settings for the rate prompt, with durations in milliseconds: the delay before the
 * first prompt and before later ones, how often tick() checks, and whether a new app version
 * re-enables rating.
 */
package com.torromex.apprate;

public class AppRateModuleBaseData {

    /**
     * Twenty seconds, used by the two-argument constructor together with canRateNewVersion set to
     * false.
     */
    private static final long DEFAULT_CHECK_PERIOD = 20*1000;

    public final long firstRateTimeInterval;
    public final long secondRateTimeInterval;
    public final long checkPeriod;
    public final boolean canRateNewVersion;

    public AppRateModuleBaseData(long firstRateTimeInterval, long secondRateTimeInterval){
        this(firstRateTimeInterval, secondRateTimeInterval, DEFAULT_CHECK_PERIOD, false);
    }

    public AppRateModuleBaseData(long firstRateTimeInterval, long secondRateTimeInterval, long checkPeriod, boolean canRateNewVersion){
        this.firstRateTimeInterval = firstRateTimeInterval;
        this.secondRateTimeInterval = secondRateTimeInterval;
        this.checkPeriod = checkPeriod;
        this.canRateNewVersion = canRateNewVersion;
    }
}
