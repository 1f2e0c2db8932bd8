/*
 * Holds the player's general data as a Jackson-serialized object: the @JsonProperty fields are the
 * stored form, and every getter and setter is marked @JsonIgnore so it adds no property of its
 * own. Setters are package-private, so only code in this package changes the data; other code
 * reads it through IGeneralState. Unknown JSON properties are ignored, so input with extra fields
 * still loads.
 */
package com.torromex.digga.model.game.entities.general;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeneralState implements IGeneralState {
    @JsonProperty
    private int gameStartsCounter;
    @JsonProperty
    private String playerId;
    @JsonProperty
    private String playerNick;
    @JsonProperty
    private String playerVkId;
    @JsonProperty
    private String pushToken;
    @JsonProperty
    private long timeDiffUsual;
    @JsonProperty
    private long appRatingNextAlertData;
    /**
     * Epoch milliseconds, set by GeneralManager to the current time plus the configured push-check
     * interval.
     */
    @JsonProperty
    private long checkPushEnableData;
    @JsonProperty
    private boolean appRatingIsRated;
    /**
     * Defaults to None, but a JSON null can still overwrite it; getNetworkType repairs that case.
     */
    @JsonProperty
    private SocialNetworkType networkType = SocialNetworkType.None;

    private boolean vkAllowed;

    @JsonIgnore
    public long getAppRatingNextAlertData() {
        return appRatingNextAlertData;
    }

    @JsonIgnore
    public long getCheckPushEnableData() {
        return checkPushEnableData;
    }

    @JsonIgnore
    public int getGameStartsCounter() {
        return gameStartsCounter;
    }

    @JsonIgnore
    public SocialNetworkType getNetworkType() {
        // A null value is replaced with None and stored, so callers can compare against None
        // without a null check.
        if (networkType == null) {
            networkType = SocialNetworkType.None;
        }

        return networkType;
    }

    @JsonIgnore
    public String getPlayerId() {
        return playerId;
    }

    @JsonIgnore
    public String getPlayerNick() {
        return playerNick;
    }

    @JsonIgnore
    public String getPlayerVkId() {
        return playerVkId;
    }

    @JsonIgnore
    public String getPushToken() {
        return pushToken;
    }

    @JsonIgnore
    public long getTimeDiffUsual() {
        return timeDiffUsual;
    }

    @JsonIgnore
    public boolean isAppRatingIsRated() {
        return appRatingIsRated;
    }

    @JsonIgnore
    public boolean isVkAllowed() {
        return vkAllowed;
    }

    @JsonIgnore
    void setAppRatingIsRated(boolean isRated) {
        appRatingIsRated = isRated;
    }

    @JsonIgnore
    void setAppRatingNextAlertData(long nextAlertData) {
        appRatingNextAlertData = nextAlertData;
    }

    @JsonIgnore
    void setCheckPushEnableData(long checkPushEnableData) {
        this.checkPushEnableData = checkPushEnableData;
    }

    @JsonIgnore
    void setGameStartsCounter(int gameStartsCounter) {
        this.gameStartsCounter = gameStartsCounter;
    }

    @JsonIgnore
    void setNetworkType(SocialNetworkType networkType) {
        this.networkType = networkType;
    }

    @JsonIgnore
    void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    @JsonIgnore
    void setPlayerNick(String playerNick) {
        this.playerNick = playerNick;
    }

    @JsonIgnore
    void setPlayerVkId(String playerVkId) {
        this.playerVkId = playerVkId;
    }

    @JsonIgnore
    void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @JsonIgnore
    void setTimeDiffUsual(long timeDiffUsual) {
        this.timeDiffUsual = timeDiffUsual;
    }

    @JsonIgnore
    void setVkAllowed(boolean vkAllowed) {
        this.vkAllowed = vkAllowed;
    }
}
