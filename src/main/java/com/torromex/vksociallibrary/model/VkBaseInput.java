/*
 * Holds the game's reward settings: bonus amounts for first login, joining the game group,
 * inviting a friend and sharing on the wall. It also holds group ids, the share text and photo
 * link, the currency type and a background crop flag. Unset numbers stay 0, unset strings and
 * otherGroups stay null, and the currency defaults to GOLD. The copy constructor yields an
 * independent copy, including a new otherGroups array, and VkSocialManager uses it both when
 * storing and when handing out the settings.
 */
package com.torromex.vksociallibrary.model;

/**
 * Provides basic parameters for the library.
 */
public class VkBaseInput {

    /**
     * VkStatisticManager adds the connect, group-join and wall-share amounts to its stored bonus
     * total the first time each of those actions happens.
     */
    private double moneyForConnect,
            moneyForJoinGameGroup,
            moneyForInviteFriend,
            moneyForShareOnWall;

    private long idGameGroup;

    private long[] otherGroups;

    private String messageShareOnWall, shareLinkPhoto;

    private TypeMoney typeMoney = TypeMoney.GOLD;

    private boolean cropBackgroundImage;

    public VkBaseInput() {
    }

    /**
     * Copy constructor
     * @param input parent object
     */
    public VkBaseInput(VkBaseInput input) {
        // Copies every field. Only otherGroups needs a new array, since every other field is a
        // primitive, an immutable String or an enum constant.
        this.moneyForConnect = input.moneyForConnect;
        this.moneyForJoinGameGroup = input.moneyForJoinGameGroup;
        this.moneyForInviteFriend = input.moneyForInviteFriend;
        this.idGameGroup = input.idGameGroup;
        // A null otherGroups stays null in the copy rather than becoming an empty array.
        if (input.otherGroups != null) {
            this.otherGroups = new long[input.otherGroups.length];
            System.arraycopy(input.otherGroups, 0, this.otherGroups, 0, input.otherGroups.length);
        }
        this.moneyForShareOnWall = input.moneyForShareOnWall;
        this.messageShareOnWall = input.messageShareOnWall;
        this.shareLinkPhoto = input.shareLinkPhoto;
        this.typeMoney = input.typeMoney;
        this.cropBackgroundImage = input.cropBackgroundImage;
    }

    public boolean getCropBackgroundImage() {
        return cropBackgroundImage;
    }

    public long getIdGameGroup() {
        return idGameGroup;
    }

    public String getMessageShareOnWall() {
        return messageShareOnWall;
    }

    public double getMoneyForConnect() {
        return moneyForConnect;
    }

    public double getMoneyForInviteFriend() {
        return moneyForInviteFriend;
    }

    public double getMoneyForJoinInGameGroup() {
        return moneyForJoinGameGroup;
    }

    public double getMoneyForShareOnWall() {
        return moneyForShareOnWall;
    }

    /**
     * Returns the internal array itself, so writes to it change this object.
     */
    public long[] getOtherGroups() {
        return otherGroups;
    }

    public String getShareLinkPhoto() {
        return shareLinkPhoto;
    }

    public void setCropBackgroundImage(boolean cropBackgroundImage) {
        this.cropBackgroundImage = cropBackgroundImage;
    }

    public TypeMoney  getTypeMoney() {
        return typeMoney;
    }

    /**
     * Sets id the group what your participate in.
     */
    public void setIdGameGroup(long idGameGroup) {
        this.idGameGroup = idGameGroup;
    }

    /**
     * Sets share message on wall.
     */
    public void setMessageShareOnWall(String messageShareOnWall) {
        this.messageShareOnWall = messageShareOnWall;
    }

    /**
     * Sets the bonus for the first authorization.
     */
    public void setMoneyForConnect(double moneyForConnect) {
        this.moneyForConnect = moneyForConnect;
    }

    /**
     * Sets the bonus for invite the friend.
     */
    public void setMoneyForInviteFriend(double moneyForInviteFriend) {
        this.moneyForInviteFriend = moneyForInviteFriend;
    }

    /**
     * Sets the bonus for entry the group what your participate in.
     */
    public void setMoneyForJoinGameGroup(double moneyForJoinGameGroup) {
        this.moneyForJoinGameGroup = moneyForJoinGameGroup;
    }

    /**
     * Sets the bonus for share on wall.
     */
    public void setMoneyForShareOnWall(double moneyForShareOnWall) {
        this.moneyForShareOnWall = moneyForShareOnWall;
    }

    /**
     * Sets the several groups what your participate in.
     */
    public void setOtherGroups(long[] otherGroups) {
        // Stores the caller's array reference without copying, so later changes by the caller show
        // up here until this object is copied.
        this.otherGroups = otherGroups;
    }

    /**
     * Sets link on photo for sharing.
     */
    public void setShareLinkPhoto(String shareLinkPhoto) {
        this.shareLinkPhoto = shareLinkPhoto;
    }

    public void setTypeMoney(TypeMoney typeMoney) {
        // Rejects null so typeMoney always holds a constant, keeping GOLD as the default until a
        // real value is given.
        if (typeMoney == null) {
            throw new NullPointerException("typeMoney must be not a Null");
        }
        this.typeMoney = typeMoney;
    }

    public void setTypeMoney(String typeMoneyName) {
        if (typeMoneyName == null) {
            throw new NullPointerException("typeMoneyName must be not a Null");
        }
        // Matching is case-insensitive and accepts singular or plural, so "Stars" lowercases to
        // "stars" and selects STARS. Any unmatched name leaves the current type unchanged.
        switch (typeMoneyName.toLowerCase()) {
            case "gold":
            case "golds":
                this.typeMoney = TypeMoney.GOLD;
                break;
            case "crystal":
            case "crystals":
                this.typeMoney = TypeMoney.CRYSTALS;
                break;
            case "star":
            case "stars":
                this.typeMoney = TypeMoney.STARS;
                break;
        }
    }

    public enum TypeMoney {
        GOLD,
        CRYSTALS,
        STARS
    }
}
