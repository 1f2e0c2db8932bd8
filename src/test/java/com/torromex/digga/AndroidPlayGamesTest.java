/*
 * Covers the connector's Play Games side: sign-in through connectToGameApi, the snapshot save
 * service, achievements, the kilometer leaderboard and teardown. Results arrive through callbacks
 * that append to heard. AndroidJobs.waitFor blocks until a condition on that list holds, so each
 * callback has run before the next step or assertion. Unlocked achievements and submitted scores
 * are read back from the Games class.
 */
package com.torromex.digga;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.digga.model.core.saving.saveservice.StateHandler;
import com.torromex.digga.model.gameservices.GameServicesModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play Games: signing in, the cloud save, achievements and the leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlayGamesTest {
    private final List<String> heard = new ArrayList<>();
    private AndroidLauncherActivity launcher;
    private AndroidPlatformConnector connector;

    @Before
    public void start() {
        launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        connector = AndroidJobs.connector(launcher);
    }

    @Test
    public void aSavedSnapshotLoadsBack() throws Exception {
        signIn();
        ISaveStateService saves = connector.getSaveStateService();
        assertTrue(saves.isAvailable());

        saves.saveState(new StateData("{\"crystals\":7}", "save-a", "Level 3"), () -> heard.add("saved"),
                error -> heard.add("save failed " + error.getMessage()));
        // The load starts only after the save's callback has fired, and it asks for the same name,
        // save-a.
        AndroidJobs.waitFor(() -> !heard.isEmpty());
        saves.loadState("save-a", new StateHandler(data -> heard.add(data.data + " " + data.name + " " + data.description),
                error -> heard.add("load failed " + error.getMessage()), null));
        AndroidJobs.waitFor(() -> heard.size() == 2);
        // Both entries, in order, show that the data, name and description come back from the
        // snapshot as they were saved.
        assertEquals("[saved, {\"crystals\":7} save-a Level 3]", heard.toString());
    }

    @Test
    public void withoutSignInSavesAndLoadsFail() throws Exception {
        ISaveStateService saves = connector.getSaveStateService();
        // Without sign-in the service reports itself unavailable, yet save and load still answer,
        // each through its error callback.
        assertFalse(saves.isAvailable());
        saves.saveState(new StateData("{}", "save-b", "none"), () -> heard.add("saved"),
                error -> heard.add("save failed " + error.getMessage()));
        AndroidJobs.waitFor(() -> heard.size() == 1);
        saves.loadState("save-b", new StateHandler(data -> heard.add("loaded"),
                error -> heard.add("load failed " + error.getMessage()), null));
        AndroidJobs.waitFor(() -> heard.size() == 2);
        // Only the start of each message is checked, where the service puts its code; the message
        // is the assertion text if it fails.
        assertTrue(heard.get(0), heard.get(0).startsWith("save failed NOT_SYNC"));
        assertTrue(heard.get(1), heard.get(1).startsWith("load failed 4005"));
    }

    @Test
    public void achievementsAndScoresReachPlayGames() throws Exception {
        signIn();
        GameServicesModule services = connector.getGameServiceModule();
        services.unlockAchievement("ach_deep_digger");
        services.updateScore(4200);
        assertTrue(Games.Achievements.getUnlocked().contains("ach_deep_digger"));
        List<Long> scores = Games.Leaderboards.getSubmittedScores(launcher.getString(R.string.KILOMETER_LEADERBOARD_ID));
        assertEquals(Long.valueOf(4200), scores.get(scores.size() - 1));

        ShadowActivity shadow = shadowOf(launcher);
        services.showAchievementList();
        // Each list opens for a result with its own fixed request code, and the leaderboard intent
        // also names which board to show.
        assertEquals(83992, shadow.getNextStartedActivityForResult().requestCode);
        services.showLeaderBoard();
        ShadowActivity.IntentForResult board = shadow.getNextStartedActivityForResult();
        assertEquals(83991, board.requestCode);
        assertEquals("KILOMETER_LEADERBOARD", board.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void gameServicesWaitForSignInAndStopOnDestroy() throws Exception {
        GameServicesModule services = connector.getGameServiceModule();
        services.unlockAchievement("ach_before_sign_in");
        services.showAchievementList();
        // Before sign-in, the player id is empty, the unlock is dropped and showing the list
        // starts no activity.
        assertEquals("", services.getPlayerId());
        assertFalse(Games.Achievements.getUnlocked().contains("ach_before_sign_in"));
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());

        signIn();
        assertFalse(services.getPlayerId().isEmpty());
        // onDestroy leaves both the game services and the save service unavailable.
        connector.onDestroy();
        assertFalse(services.isServicesAvailable());
        assertFalse(connector.getSaveStateService().isAvailable());
    }

    /** Signs in as the loading screen does. */
    private void signIn() throws Exception {
        // A one-element array lets the lambda set a flag that waitFor then polls.
        boolean[] connected = new boolean[1];
        // A failed sign-in is recorded in heard instead of setting the flag.
        connector.connectToGameApi(() -> connected[0] = true, error -> heard.add("sign-in failed " + error));
        AndroidJobs.waitFor(() -> connected[0]);
    }
}
