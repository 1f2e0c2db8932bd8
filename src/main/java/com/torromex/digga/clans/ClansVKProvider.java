/*
 * Bridges the clan UI's VK hooks to game state in the CoreManager singleton, reading network type
 * and VK permission fresh on each call. Opening VK goes either through the friends manager or
 * through a connect alert, and both paths get a callback that shows the clan alert.
 */
package com.torromex.digga.clans;

import com.torromex.clanplatform.ui.providers.VKProvider;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;

import rx.Observable;

public class ClansVKProvider implements VKProvider {
    @Override
    public boolean isAllowed() {
        return CoreManager.getInstance().getGeneralManager().getState().isVkAllowed();
    }

    @Override
    public void openVK() {
        AlertManager alertManager = CoreManager.getInstance().getAlertManager();
        Alert.Kind kind = alertManager.getCurrentAlertKind(AlertManager.QueueType.Standard);
        // A clan alert already current in the standard queue is closed first; the callback passed
        // below shows the clan alert again afterwards.
        if (Alert.Kind.Clan==kind) {
            alertManager.requestCloseCurrentAlert(AlertManager.QueueType.Standard);
        }
        // Any linked network takes this path, not only VK; an unlinked player sees the connect
        // prompt only when VK is allowed, otherwise nothing opens.
        if (CoreManager.getInstance().getGeneralManager().getState().getNetworkType()!= SocialNetworkType.None) {
            CoreManager.getInstance().getFriendsManager().openVkSocial(()->openClans());
        } else {
            if (CoreManager.getInstance().getGeneralManager().getState().isVkAllowed()) {
                alertManager.showConnectToVKAlert(() -> openClans());
            }
        }
    }

    @Override
    public int getFriendsCount() {
        return CoreManager.getInstance().getFriendsManager().getState().getBordelloFriendsCount();
    }

    @Override
    public boolean isLoggedIn() {
        return (CoreManager.getInstance().getGeneralManager().getState().getNetworkType() == SocialNetworkType.Vk);
    }

    @Override
    public Observable<Void> getLogInChangeEvent() {
        return CoreManager.getInstance().getGeneralManager().getPlayerSocialNetworkUpdatedEvent();
    }

    final void openClans(){
        CoreManager.getInstance().getAlertManager().showClanAlert();
    }
}
