/*
 * Gives the local player a single shared Friend whose getters read live values from CoreManager
 * state on every call rather than values copied at construction. Score comes from the mine's
 * current level, so callers always see up-to-date data.
 */
package com.torromex.digga.model.friends.entity;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.level.Level;

/**
 * Provides the local player's data as a friend.
 */
public class LocalPlayer {

    private static Friend localFriend;

    /**
     * Returns local friend instance containing most recent information.
     *
     * @return most recent local friend.
     */
    public static Friend getLocalFriend() {
        // Created on the first call; later calls return the same instance.
        if (localFriend == null) {
            localFriend = new LocalFriend();
        }
        return localFriend;
    }

    /**
     * Returns player's score.
     *
     * @return player's score.
     */
    public static double getLocalScore() {
        Level level = CoreManager.getInstance().getGameManager().getState().getMine().getCurrentLevel();

        // No current level yet means a score of zero.
        if (level == null) {
            return 0;
        }

        // Whole kilometers plus dug meters scaled by 0.001, e.g. 3 and 250 give 3.25.
        return level.getLevelData().getKilometers() + 0.001 * level.getDiggedMeters();
    }

    /**
     * Built through Friend's no-argument constructor, so getImagePath is not overridden and
     * returns null.
     */
    private static class LocalFriend extends Friend {

        @Override
        public Digger getDigger() {
            return CoreManager.getInstance().getGameManager().getState().getDigger();
        }

        @Override
        public int getLeague() {
            return CoreManager.getInstance().getFriendsManager().getState().getCurrentLeague();
        }

        @Override
        public String getNick() {
            return CoreManager.getInstance().getGeneralManager().getState().getPlayerNick();
        }

        @Override
        public String getPlayerId() {
            return CoreManager.getInstance().getGeneralManager().getState().getPlayerId();
        }

        @Override
        public double getScore() {
            return LocalPlayer.getLocalScore();
        }
    }
}
