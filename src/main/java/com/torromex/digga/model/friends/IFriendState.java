package com.torromex.digga.model.friends;

import com.torromex.digga.model.friends.entity.Friend;

import java.util.List;

public interface IFriendState {

    /** Returns the energy bonus factor given by the current bordello friends. **/
    float getBordelloEnergyBonusFactor();

    /** Returns the energy bonus factor shown to the player. **/
    float getBordelloEnergyDisplayBonusFactor();

    /** Returns bordello friends. **/
    List<Friend> getBordelloFriends();

    /** Returns the saved count of bordello friends. **/
    int getBordelloFriendsCount();

    /** Returns current league. **/
    int getCurrentLeague();

    /** Returns the friend to beat. **/
    Friend getFriendToBeat();

    /** Returns the time of the last league update. **/
    long getLastUpdateTime();

    /** Returns friends of the current league. **/
    List<Friend> getLeagueFriends();

    /** Returns the time the league reward was last taken. **/
    long getLeagueRewardGrabTime();

    /** Returns the player's position in the league. **/
    int getPositionInLeague();

    void setLeagueRewardGrabTime(long leagueRewardGrabTime);
}
