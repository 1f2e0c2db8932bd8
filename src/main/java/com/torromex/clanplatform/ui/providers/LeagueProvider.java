/*
 * Exposes league number, place and reward state, a callback-based refresh, and opening the league.
 */
package com.torromex.clanplatform.ui.providers;

public interface LeagueProvider {
    int getLeagueNumber();
    int getPlace();
    boolean hasReward();
    boolean isNeedUpdate();
    long getNextRewardTime();

    void update(Runnable onSuccess, Runnable onFailure);
    void openLeague();
}
