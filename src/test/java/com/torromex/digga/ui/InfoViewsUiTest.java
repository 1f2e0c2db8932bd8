/*
 * Each test opens one information alert through the alert manager, waits for its named controller
 * to appear, checks what it lists or does, then closes it and waits until no AlertController is
 * left. The league and achievements tests compare the rows drawn against the player and the game
 * state. The double-back test counts how many times the block handed to the alert runs. The sound
 * test drives the shared AudioHelper mute flag and reads it back after each tap.
 */
package com.torromex.digga.ui;

import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.core.backPress.BackPressManager;
import com.torromex.digga.model.game.entities.achievements.Achievement;

import org.junit.Before;
import org.junit.Test;

import static com.torromex.digga.ui.Ui.core;
import static com.torromex.digga.ui.Ui.find;
import static com.torromex.digga.ui.Ui.onGame;
import static com.torromex.digga.ui.Ui.tap;
import static com.torromex.digga.ui.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The information views the clans module opens: league, achievements and statistics. */
public class InfoViewsUiTest {
    @Before
    public void ready() throws Exception {
        Ui.ready();
    }

    /**
     * Taps the first drawn navigation_button_close inside the named alert, then waits until no
     * AlertController remains, so the next test starts with none open.
     */
    private static void close(String alert) throws Exception {
        tap(() -> Ui.drawn(find(alert), "navigation_button_close").get(0));
        waitFor(() -> find(AlertController.class) == null);
    }

    @Test
    public void leagueListShowsThePlayer() throws Exception {
        onGame(() -> {
            core().getAlertManager().showLeagueAlert(null);
            return null;
        });
        // The alert alone is not enough: the wait goes on until a CurrentPlayerElementController
        // row has been added inside it.
        waitFor(() -> find("AlertLeagueController") != null
                && !Ui.all(find("AlertLeagueController"), "CurrentPlayerElementController").isEmpty());
        close("AlertLeagueController");
    }

    @Test
    public void achievementsListShowsEveryShownAchievement() throws Exception {
        // Adds one for each achievement that is not hidden, across both active and completed
        // lists; 3 active with 1 hidden plus 2 completed gives 4.
        int count = onGame(() -> {
            int n = 0;
            for (Achievement a : core().getGameManager().getState().getActiveAchievements()) {
                n += a.getData().isHidden() ? 0 : 1;
            }
            for (Achievement a : core().getGameManager().getState().getCompletedAchievements()) {
                n += a.getData().isHidden() ? 0 : 1;
            }
            return n;
        });
        onGame(() -> {
            core().getAlertManager().showGameAchievementsAlert(null);
            return null;
        });
        waitFor(() -> find("AlertGameAchievementsController") != null);
        // Leveled, completed and closed rows are summed, so each non-hidden achievement must have
        // exactly one row of any of these three types.
        int rows = onGame(() -> Ui.all(find("AlertGameAchievementsController"), "LeveledAchievementElementController").size()
                + Ui.all(find("AlertGameAchievementsController"), "CompletedAchievementElementController").size()
                + Ui.all(find("AlertGameAchievementsController"), "ClosedAchievementElementController").size());
        // Guards against an empty state, where 0 rows would match a count of 0 and prove nothing.
        assertTrue(count > 0);
        assertEquals(count, rows);
        close("AlertGameAchievementsController");
    }

    /** Back pressed twice, the second press in the fade-out, closes the achievements and runs their close block once. */
    @Test
    public void achievementsCloseBlockRunsOnceOnDoubleBack() throws Exception {
        // A one-element array lets the lambda raise a counter that a captured local variable could
        // not.
        int[] runs = {0};
        onGame(() -> {
            core().getAlertManager().showGameAchievementsAlert(() -> runs[0]++);
            return null;
        });
        // Waiting until the alert has no actions left means the back presses arrive after its
        // opening animation has finished.
        waitFor(() -> find("AlertGameAchievementsController") != null && !find("AlertGameAchievementsController").hasActions());
        onGame(() -> {
            BackPressManager back = (BackPressManager) core().getBackPressManager();
            // Both presses come in one block, so the second lands while the first close is still
            // running; the assertion expects the block to have run exactly once.
            back.onBackPressed();
            back.onBackPressed();
            return null;
        });
        waitFor(() -> find(AlertController.class) == null);
        assertEquals(1, runs[0]);
    }

    /** The sound row of the statistics mutes the game and unmutes it again. */
    @Test
    public void statisticsSoundButtonTogglesMute() throws Exception {
        onGame(() -> {
            // Starting unmuted makes the first tap's expected result known whatever an earlier
            // test left behind.
            AudioHelper.setMuted(false);
            core().getAlertManager().showStatisticAlert(null);
            return null;
        });
        waitFor(() -> find("SoundButton") != null);
        tap(() -> find("SoundButton"));
        assertTrue(onGame(AudioHelper::isMuted));
        tap(() -> find("SoundButton"));
        assertFalse(onGame(AudioHelper::isMuted));
        close("AlertStatisticController");
    }
}
