// Stand-in for Google Play services' Players (com.google.android.gms.games): the one local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    /**
     * Fixed player, not the signed-in account the services return.
     */
    private final Player localPlayer = new Player("local_player", "Local Player");

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        Games.checkConnected(client);
        return localPlayer.getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        Games.checkConnected(client);
        return localPlayer;
    }
}
