/*
 * Holds the VK module settings: a game group id, other group ids, a wall-share message, a share
 * photo link and four BigInteger amounts. Instances come only from the nested Builder, because the
 * constructor is private. The builder writes straight into a private instance, shows the values
 * set so far through its own getters, and hands the instance out from generate. Unset amounts stay
 * BigInteger.ZERO, other groups stay an empty array, the strings stay null and the group id stays
 * 0.
 */
package com.torromex.digga.model.social;

import java.math.BigInteger;

public class VKModuleBaseData {
    private long gameGroupId;
    private String messageShareOnWall;
    /**
     * Each amount starts at zero, so a builder that never sets it yields ZERO, not null; the
     * setters still store a null if given one.
     */
    private BigInteger moneyForConnect = BigInteger.ZERO;
    private BigInteger moneyForJoinGameGroup = BigInteger.ZERO;
    private BigInteger moneyForInviteFriend = BigInteger.ZERO;
    private BigInteger moneyForShareOnWall = BigInteger.ZERO;
    /**
     * Starts as an empty array rather than null, so callers can loop over it unless setOtherGroups
     * stored null.
     */
    private long[] otherGroups = new long[0];
    private String shareLinkPhoto;

    private VKModuleBaseData(){}

    public long getGameGroupId() {
        return gameGroupId;
    }

    public String getMessageShareOnWall() {
        return messageShareOnWall;
    }

    public BigInteger getMoneyForConnect() {
        return moneyForConnect;
    }

    public BigInteger getMoneyForInviteFriend() {
        return moneyForInviteFriend;
    }

    public BigInteger getMoneyForJoinGameGroup() {
        return moneyForJoinGameGroup;
    }

    public BigInteger getMoneyForShareOnWall() {
        return moneyForShareOnWall;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up in this
     * object.
     */
    public long[] getOtherGroups() {
        return otherGroups;
    }

    public String getShareLinkPhoto() {
        return shareLinkPhoto;
    }

    public static class Builder {
        private VKModuleBaseData baseData;

        public Builder(){
            reset();
        }

        /**
         * Returns the data built so far and starts a new, empty one.
         */
        public VKModuleBaseData generate(){
            // Keep the filled instance before reset replaces the field, so later setter calls go
            // to a new object and cannot change what was returned.
            VKModuleBaseData baseData = this.baseData;
            reset();
            return baseData;
        }

        public long getGameGroupId() {
            return baseData.gameGroupId;
        }

        public String getMessageShareOnWall() {
            return baseData.messageShareOnWall;
        }

        public BigInteger getMoneyForConnect() {
            return baseData.moneyForConnect;
        }

        public BigInteger getMoneyForInviteFriend() {
            return baseData.moneyForInviteFriend;
        }

        public BigInteger getMoneyForJoinGameGroup() {
            return baseData.moneyForJoinGameGroup;
        }

        public BigInteger getMoneyForShareOnWall() {
            return baseData.moneyForShareOnWall;
        }

        public long[] getOtherGroups() {
            return baseData.otherGroups;
        }

        public String getShareLinkPhoto() {
            return baseData.shareLinkPhoto;
        }

        /**
         * Drops everything set so far by starting a fresh instance with the defaults; the
         * constructor calls it so there is always an instance to write to.
         */
        public void reset(){
            baseData = new VKModuleBaseData();
        }

        public Builder setGameGroupId(long gameGroupId) {
            baseData.gameGroupId = gameGroupId;
            return this;
        }

        public Builder setMessageShareOnWall(String messageShareOnWall) {
            baseData.messageShareOnWall = messageShareOnWall;
            return this;
        }

        public Builder setMoneyForConnect(BigInteger moneyForConnect) {
            baseData.moneyForConnect = moneyForConnect;
            return this;
        }

        public Builder setMoneyForInviteFriend(BigInteger moneyForInviteFriend) {
            baseData.moneyForInviteFriend = moneyForInviteFriend;
            return this;
        }

        public Builder setMoneyForJoinGameGroup(BigInteger moneyForJoinGameGroup) {
            baseData.moneyForJoinGameGroup = moneyForJoinGameGroup;
            return this;
        }

        public Builder setMoneyForShareOnWall(BigInteger moneyForShareOnWall) {
            baseData.moneyForShareOnWall = moneyForShareOnWall;
            return this;
        }

        public Builder setOtherGroups(long[] otherGroups) {
            baseData.otherGroups = otherGroups;
            return this;
        }

        public Builder setShareLinkPhoto(String shareLinkPhoto) {
            baseData.shareLinkPhoto = shareLinkPhoto;
            return this;
        }
    }
}
