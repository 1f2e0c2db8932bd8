/*
 * Gives the clan UI the league place, number and staleness from the FriendsManager state in
 * CoreManager, reloads league friends, and opens the league alert. Rewards are not offered:
 * hasReward is false and the next reward time is 0.
 */
package com.torromex.digga.clans;

import com.torromex.clanplatform.ui.providers.LeagueProvider;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;

public class ClansLeagueProvider implements LeagueProvider {

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final long UPDATE_PERIOD = 1000L * 60 * 5;

    @Override
    public boolean isNeedUpdate() {
        // Example: a last update at 1,000,000 ms is stale only once the current time exceeds
        // 1,300,000.
        return CoreManager.getInstance().getFriendsManager().getState().getLastUpdateTime() + UPDATE_PERIOD < System.currentTimeMillis();
    }

    @Override
    public boolean hasReward() {
        return false;
    }

    @Override
    public long getNextRewardTime() {
        return 0;
    }

    @Override
    public int getPlace() {
        return CoreManager.getInstance().getFriendsManager().getState().getPositionInLeague();
    }

    @Override
    public int getLeagueNumber() {
        return CoreManager.getInstance().getFriendsManager().getState().getCurrentLeague();
    }

    @Override
    public void openLeague() {
        AlertManager manager = CoreManager.getInstance().getAlertManager();
        Alert.Kind kind = manager.getCurrentAlertKind(AlertManager.QueueType.Standard);
        // A clan alert showing in the standard queue is closed before the league alert is
        // requested; other alert kinds stay.
        if (Alert.Kind.Clan == kind) {
            manager.requestCloseCurrentAlert(AlertManager.QueueType.Standard);
        }
        // The league alert receives openClans, which shows the clan alert, as its callback.
        manager.showLeagueAlert(this::openClans);

    }

    void openClans() {
        CoreManager.getInstance().getAlertManager().showClanAlert();
    }

    @Override
    public void update(Runnable onSuccess, Runnable onFail) {
        // onSuccess and onFail are passed straight to FriendsManager.
        CoreManager.getInstance().getFriendsManager().reloadLeagueFriends(onSuccess, onFail);
    }
}
