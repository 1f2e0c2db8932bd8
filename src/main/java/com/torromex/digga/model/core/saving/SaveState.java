/*
 * Root object written to the save file, holding one state object per subsystem plus two timestamps
 * of the last save. Setters and the timestamp fields are package-private, so changes go through
 * code in this package such as SaveManager. The getters are public for subsystems restoring their
 * state after load. Unknown keys in a save file are ignored on read.
 */
package com.torromex.digga.model.core.saving;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torromex.clanplatform.ui.IClansSaveState;
import com.torromex.digga.controller.music.MetaAudioState;
import com.torromex.digga.model.advertisement.AdvertisementManagerState;
import com.torromex.digga.model.fortune.FortuneManagerState;
import com.torromex.digga.model.friends.FriendState;
import com.torromex.digga.model.game.GameState;
import com.torromex.digga.model.game.entities.general.GeneralState;
import com.torromex.digga.model.rating.RatingState;
import com.torromex.digga.model.shop.ShopState;
import com.torromex.digga.model.tutorial.TutorialState;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.referals.ReferalsState;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveState {
    private AdvertisementManagerState advertisementState;
    private MetaAudioState audioState;
    private DigitalStarManagerState digitalStarState;
    private IClansSaveState clansState;
    private FortuneManagerState fortuneState;
    private FriendState friendState;
    private GameState gameState;
    private GeneralState generalState;
    private RatingState ratingState;
    private ReferalsState referalsState;
    private ShopState shopState;
    private TutorialState tutorialState;
    /**
     * SaveManager sets this on every attempted save from the app timer, and canSave compares
     * against it to space out unforced saves.
     */
    long lastSaveTime;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis at the last attempted save, kept
     * alongside the app-timer value.
     */
    long lastSaveLocalTime;

    public AdvertisementManagerState getAdvertisementState() {
        return advertisementState;
    }

    /**
     * Reached from outside the package only through the matching public setter on SaveManager,
     * which forwards here.
     */
    void setAdvertisementState(AdvertisementManagerState advertisementState) {
        this.advertisementState = advertisementState;
    }

    /**
     * Jackson names this property audioControllerState after the getter and setter, even though
     * the field is called audioState.
     */
    public MetaAudioState getAudioControllerState() {
        return audioState;
    }

    void setAudioControllerState(MetaAudioState audioState) {
        this.audioState = audioState;
    }

    public IClansSaveState getClansState() {
        return clansState;
    }

    void setClansState(IClansSaveState clansState) {
        this.clansState = clansState;
    }

    public DigitalStarManagerState getDigitalStarState() {
        return digitalStarState;
    }

    void setDigitalStarState(DigitalStarManagerState digitalStarState) {
        this.digitalStarState = digitalStarState;
    }

    public FortuneManagerState getFortuneState() {
        return fortuneState;
    }

    void setFortuneState(FortuneManagerState fortuneState) {
        this.fortuneState = fortuneState;
    }

    public FriendState getFriendState() {
        return friendState;
    }

    void setFriendState(FriendState friendState) {
        this.friendState = friendState;
    }

    public GameState getGameState() {
        return gameState;
    }

    void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public GeneralState getGeneralState() {
        return generalState;
    }

    void setGeneralState(GeneralState generalState) {
        this.generalState = generalState;
    }

    public long getLastSaveLocalTime() {
        return lastSaveLocalTime;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    public RatingState getRatingState() {
        return ratingState;
    }

    void setRatingState(RatingState ratingState) {
        this.ratingState = ratingState;
    }

    public ReferalsState getReferalsState() {
        return referalsState;
    }

    void setReferalsState(ReferalsState referalsState) {
        this.referalsState = referalsState;
    }

    public ShopState getShopState() {
        return shopState;
    }

    void setShopState(ShopState shopState) {
        this.shopState = shopState;
    }

    public TutorialState getTutorialState() {
        return tutorialState;
    }

    void setTutorialState(TutorialState tutorialState) {
        this.tutorialState = tutorialState;
    }
}
