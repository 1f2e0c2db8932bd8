/*
 * Holds a player's friend and league data, with package-private setters for code in the same
 * package and public getters through the interface. The two friend lists are exposed through
 * unmodifiable views that are created lazily. The bordello friends list also drives an energy
 * bonus, computed from configuration on a saturating curve.
 */
package com.torromex.digga.model.friends;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.core.configuration.BordelloBonusData;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.friends.entity.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendState implements IFriendState {
    @JsonProperty
    private int bordelloFriendsCount;
    private int currentLeague;
    private Friend friendToBeat;
    private long lastUpdateTime;
    private List<Friend> leagueFriends;
    @JsonProperty("league_reward_grab_time")
    private long leagueRewardGrabTime;
    private int positionInLeague;

    /**
     * This list is not persisted; only the count is. After a load, the list starts empty while
     * getBordelloFriendsCount keeps the saved value.
     */
    @JsonIgnore
    List<Friend> bordelloFriends = new ArrayList<>();
    private List<Friend> unmodifiableBordelloFriends;
    private List<Friend> unmodifiableLeagueFriends;

    public FriendState() {
    }

    /**
     * Computes max - (max - min) * slope / (count + slope) in percent, which rises from min at
     * zero friends toward max. For example, min 10, max 50, slope 5 and count 5 give 50 - 40 * 5 /
     * 10 = 30, which returns 0.30.
     */
    private float calculateBordelloBonusFactor(int friendsCount){
        BordelloBonusData data = GameConfiguration.getInstance().getBordelloBonusData();

        float percentBonus = data.getBordelloMax() - (data.getBordelloMax() - data.getBordelloMin())
                *data.getBordelloSlope()/(friendsCount + data.getBordelloSlope());

        return percentBonus*0.01f;
    }

    @Override
    @JsonIgnore
    public float getBordelloEnergyBonusFactor(){
        // One is subtracted from the list size first, so a list of size 0 or 1 yields 0, and size
        // 2 evaluates the curve at 1.
        int count = bordelloFriends.size() - 1;

        return count < 1 ? 0 : calculateBordelloBonusFactor(count);
    }

    @Override
    @JsonIgnore
    public float getBordelloEnergyDisplayBonusFactor() {
        // Always evaluates the curve at one friend, whatever the actual list holds.
        return calculateBordelloBonusFactor(1);
    }

    @Override
    @JsonIgnore
    public List<Friend> getBordelloFriends(){
        // The view is created once over the live list; because setBordelloFriends mutates that
        // list in place, the view stays current without being reset.
        if(this.unmodifiableBordelloFriends == null && this.bordelloFriends != null)
            this.unmodifiableBordelloFriends = Collections.unmodifiableList(this.bordelloFriends);

        return unmodifiableBordelloFriends;
    }

    @Override
    @JsonIgnore
    public int getBordelloFriendsCount() {
        return bordelloFriendsCount;
    }

    @Override
    @JsonIgnore
    public int getCurrentLeague() {
        return currentLeague;
    }

    @Override
    @JsonIgnore
    public Friend getFriendToBeat() {
        return friendToBeat;
    }

    @Override
    @JsonIgnore
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    @JsonIgnore
    public List<Friend> getLeagueFriends() {
        if(this.unmodifiableLeagueFriends == null && this.leagueFriends != null)
            this.unmodifiableLeagueFriends = Collections.unmodifiableList(this.leagueFriends);

        return unmodifiableLeagueFriends;
    }

    @Override
    @JsonIgnore
    public long getLeagueRewardGrabTime() {
        return leagueRewardGrabTime;
    }

    @Override
    @JsonIgnore
    public int getPositionInLeague() {
        return positionInLeague;
    }

    @JsonIgnore
    void setBordelloFriends(List<Friend> friends) {
        // The list is refilled in place so the cached view stays valid. The count is taken from
        // the resulting size, so a null argument gives 0.
        bordelloFriends.clear();
        if (friends != null)
            bordelloFriends.addAll(friends);

        bordelloFriendsCount = bordelloFriends.size();
    }

    @JsonIgnore
    void setCurrentLeague(int currentLeague) {
        this.currentLeague = currentLeague;
    }

    @JsonIgnore
    void setFriendToBeat(Friend playerToBeat) {
        this.friendToBeat = playerToBeat;
    }

    @JsonIgnore
    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @JsonIgnore
    void setLeagueFriends(List<Friend> fullLeaguePlayersList) {
        // The list reference is replaced here, so the cached view is dropped and gets rebuilt over
        // the new list on the next read.
        this.unmodifiableLeagueFriends = null;
        this.leagueFriends = fullLeaguePlayersList;
    }

    @Override
    @JsonIgnore
    public void setLeagueRewardGrabTime(long leagueRewardGrabTime) {
        this.leagueRewardGrabTime = leagueRewardGrabTime;
    }

    @JsonIgnore
    void setPositionInLeague(int positionInLeague) {
        this.positionInLeague = positionInLeague;
    }
}
