package com.torromex.digga.model.game.entities.general;

import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;

/**
 * Read-only view returned by GeneralManager.getState, so callers outside the package can read the
 * player data but not change it.
 */
public interface IGeneralState {
    long getAppRatingNextAlertData();

    long getCheckPushEnableData();

    int getGameStartsCounter();

    SocialNetworkType getNetworkType();

    String getPlayerId();

    String getPlayerNick();

    String getPlayerVkId();

    String getPushToken();

    boolean isAppRatingIsRated();

    boolean isVkAllowed();
}
