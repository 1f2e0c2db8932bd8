/*
 * Wraps a Player as an Action that casts the received value to Clan and passes it to onClanLoaded,
 * which lets the clan platform's callback fill in the player's clan.
 */
package com.torromex.clanplatform.ui.model.entities;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;

final class PlayerClanAction implements Action {
    private final Player player;

    private PlayerClanAction(Player player) {
        this.player = player;
    }

    private static Action get$Lambda(Player player) {
        return new PlayerClanAction(player);
    }

    public static Action of(Player player) {
        return new PlayerClanAction(player);
    }

    @Override
    public void invoke(Object value) {
        // A null value clears the clan and still emits an update, and a non-Clan value throws
        // ClassCastException.
        this.player.onClanLoaded((Clan) value);
    }
}
