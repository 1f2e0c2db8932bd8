/*
 * Keeps the app's SaveState and stores it as JSON in local storage. The constructor loads the save
 * file, restoring it from the backup file when the main file is missing. If nothing can be read,
 * it falls back to an empty state and sets firstRun. Subsystems place their state objects through
 * the setters. save writes everything at most once per SAVE_PERIOD of app-timer time, unless the
 * save is forced.
 */
package com.torromex.digga.model.core.saving;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.torromex.clanplatform.ui.IClansSaveState;
import com.torromex.digga.controller.music.MetaAudioState;
import com.torromex.digga.model.advertisement.AdvertisementManagerState;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.fortune.FortuneManagerState;
import com.torromex.digga.model.friends.FriendState;
import com.torromex.digga.model.game.GameState;
import com.torromex.digga.model.game.entities.general.GeneralState;
import com.torromex.digga.model.rating.RatingState;
import com.torromex.digga.model.shop.ShopState;
import com.torromex.digga.model.tutorial.TutorialState;
import com.torromex.digitalStar.DigitalStarManagerState;
import com.torromex.referals.ReferalsState;

import java.io.IOException;

public class SaveManager {

    /**
     * Each save writes to this file first and then moves it onto SAVE_FILE. load copies it back
     * when SAVE_FILE is missing.
     */
    public static final String BACKUP_SAVE_FILE = "dgr.state.backup";
    public static final String SAVE_FILE = "dgr.state";
    /**
     * Minimum gap, in app-timer units, between unforced saves. For example, a last save at 12000
     * allows the next unforced save at 17000 or later.
     */
    private static final long SAVE_PERIOD = 5000;
    private static final String LOG_TAG = SaveManager.class.getSimpleName();
    /**
     * True when no save file existed or the one found couldn't be parsed.
     */
    private boolean firstRun;
    private ObjectMapper mapper;
    private SaveState state;

    public SaveManager() {
        initMapper();
        load();

        // load leaves state null when there is no file or it fails to parse, so a blank state is
        // created here.
        if (state == null) {
            state = new SaveState();
        }
    }

    private boolean canSave(long realTime, boolean isForcedSave) {

        return (isForcedSave || ((realTime - state.lastSaveTime) >= SAVE_PERIOD));
    }

    private void initMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            // Serializing a state object with no readable properties writes {} instead of
            // throwing.
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            SimpleModule module = new SimpleModule();
            mapper.registerModule(module);
        }
    }

    private void load() {

        // When only the backup exists, for example after a save that wrote it but didn't move it,
        // it is copied to the main name and read from there.
        FileHandle dgrfile = Gdx.files.local(SAVE_FILE);

        if (!dgrfile.exists()) {
            FileHandle backupFile = Gdx.files.local(BACKUP_SAVE_FILE);

            if (backupFile.exists()) {
                backupFile.copyTo(dgrfile);
            }
        }

        if (dgrfile.exists()) {
            try {
                state = mapper.readValue(dgrfile.readString(), SaveState.class);
            } catch (Exception e) {
                firstRun = true;
                Gdx.app.error(LOG_TAG, "Loading save error", e);
            }
        } else {
            firstRun = true;
        }
    }

    public SaveState getState() { return state; }

    public boolean isFirstRun() { return firstRun; }

    /**
     * Returns whether a save was attempted, not whether it succeeded: an IOException is logged and
     * true is still returned.
     */
    public boolean save(boolean isForced) {
        long appTime = CoreManager.getInstance().getAppTimer().getActualTime();
        if (canSave(appTime, isForced)) {

            FileHandle localBackupFile = Gdx.files.local(BACKUP_SAVE_FILE);
            FileHandle localSaveFile = Gdx.files.local(SAVE_FILE);

            // The timestamps are set before writing so the file records this save's time. They
            // stay updated even if the write fails, which delays the next unforced save.
            state.lastSaveTime = appTime;
            state.lastSaveLocalTime = System.currentTimeMillis();

            try {

                // The backup file is written first and then moved over the main file, so a write
                // that throws leaves the previous main file untouched.
                mapper.writeValue(localBackupFile.file(), state);
                localBackupFile.moveTo(localSaveFile);

                Gdx.app.log(LOG_TAG, "State is saved");

            } catch (IOException e) {
                Gdx.app.error(LOG_TAG, "State saving error", e);
            }

            return true;
        }
        return false;
    }

    /**
     * Each setter stores the reference it is given, so later changes made to that object are
     * written on the next save.
     */
    public void setAdvertisementState(AdvertisementManagerState advertisementState) {
        state.setAdvertisementState(advertisementState);
    }

    public void setAudioControllerState(MetaAudioState audioControllerState) {
        state.setAudioControllerState(audioControllerState);
    }

    public void setClansState(IClansSaveState clansState) {
        state.setClansState(clansState);
    }

    public void setDigitalStarState(DigitalStarManagerState digitalStarState) {
        state.setDigitalStarState(digitalStarState);
    }

    public void setFortuneState(FortuneManagerState fortuneState) {
        state.setFortuneState(fortuneState);
    }

    public void setFriendState(FriendState friendState) {
        state.setFriendState(friendState);
    }

    public void setGameState(GameState gameState) {
        state.setGameState(gameState);
    }

    public void setGeneralState(GeneralState generalState) {
        state.setGeneralState(generalState);
    }

    public void setRatingState(RatingState ratingState) {
        state.setRatingState(ratingState);
    }

    public void setReferalsState(ReferalsState referalsState) {
        state.setReferalsState(referalsState);
    }

    public void setShopState(ShopState shopState) {
        state.setShopState(shopState);
    }

    public void setTutorialState(TutorialState tutorialState) {
        state.setTutorialState(tutorialState);
    }
}
