package com.torromex.clanplatform.ui.view.feedEntries;

/**
 * A feed entry about one player, whose profile is fetched after the entry is built.
 */
public interface IFeedEntryWithPlayer {
    long getPlayerId();

    String getPlayerNickname();

    /**
     * Fills the entry from the player's profile.
     */
    void loadData();
}
