/*
 * Online tests of the referral link and reward, the cross-promo games screen and the cloud save,
 * run through the started desktop game. Calls go to the game thread by DesktopGame.onGame. Answers
 * come back in callbacks and are caught in holders or a synchronized list, then waited for, so
 * each assertion sees the finished exchange.
 */
package com.torromex.digga.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.torromex.blackbears.BlackbearsGamesManager;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.saving.StateSynchronizer;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.platform.PlatformConnector;
import com.torromex.referals.ReferalsManager;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The referral link and rewards, the cross-promo games list and the cloud save, as the desktop
 * game has them.
 */
public class ServicesTest {
    /**
     * Returns the rewards the server credits to the player, or -1 on failure. The failure still
     * fills the holder, so the wait ends and the count assertion fails.
     */
    private static int reward(ReferalsManager referrals, String playerId) throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        DesktopGame.onGame(() -> {
            referrals.getReward(playerId, count::set, error -> count.set(-1));
            return null;
        });
        return Online.await(count);
    }

    @Test
    public void theReferralLinkComesFromTheServerAndAFriendsInstallIsRewardedOnce() throws Exception {
        CoreManager core = Online.core();
        ReferalsManager referrals = core.getReferalsManager();
        String playerId = DesktopGame.onGame(() -> core.getGeneralManager().getState().getPlayerId());
        // At the start the post-install went out and the player's link came back
        DesktopGame.waitFor(referrals::isReferralSystemAvailable, 30);
        String link = DesktopGame.onGame(() -> referrals.getState().getLink());
        assertTrue(link, link.contains(playerId));

        // The last reward id is kept so the check below can see that taking the new reward changes
        // it.
        int lastReward = DesktopGame.onGame(() -> referrals.getState().getLastRewardId());
        // Opening the link plays the friend's side. Reading the whole body lets the request finish
        // before the reward is asked for.
        try (InputStream friendOpensTheLink = new URL(link).openStream()) {
            friendOpensTheLink.readAllBytes();
        }
        // The first take credits one reward and the second credits none.
        assertEquals(1, reward(referrals, playerId));
        assertEquals(0, reward(referrals, playerId));
        assertNotEquals(lastReward, DesktopGame.onGame(() -> referrals.getState().getLastRewardId()).intValue());
    }

    @Test
    public void theCrossPromoListShowsTheServersGamesWithTheirIcons() throws Exception {
        Online.core();
        Group screen = DesktopGame.onGame(() -> (Group) BlackbearsGamesManager.getInstance().generateActor());
        List<Group> banners = new ArrayList<>();
        try {
            // The cell list is rebuilt on every poll so earlier finds are not counted twice. The
            // wait ends once any game cell appears, and then exactly three are expected.
            DesktopGame.waitFor(() -> {
                banners.clear();
                for (Actor actor : screen.getChildren())
                    if (actor instanceof ScrollPane)
                        for (Actor cell : ((Group) ((ScrollPane) actor).getActor()).getChildren())
                            if (cell instanceof Group)
                                banners.add((Group) cell);
                return !banners.isEmpty();
            }, 30);
            assertEquals(3, banners.size());
            for (Group banner : banners)
                DesktopGame.waitFor(() -> ((Image) banner.getChildren().get(0)).getDrawable() != null, 30);
        } finally {
            DesktopGame.onGame(() -> {
                // The actor goes back to the manager even when an assertion above fails.
                BlackbearsGamesManager.getInstance().returnActor(screen);
                return null;
            });
        }
    }

    @Test
    public void theCloudSaveIsUnavailableOnDesktopAndTheLocalSaveStays() throws Exception {
        CoreManager core = Online.core();
        PlatformConnector platform = core.getPlatformConnector();
        // The loading screen's synchronizer, as it is made there
        StateSynchronizer sync = new StateSynchronizer(platform.getSaveStateService(), platform.getGameServiceModule());
        // The list is synchronized because the callbacks may add to it off the test thread while
        // the test polls its size.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        DesktopGame.onGame(() -> {
            // Saving first puts the local save file in place for the check at the end.
            core.save();
            sync.syncStateFromServer(new StateSynchronizer.SyncFromServerCallbacks() {
                public void onFailConnection() {
                    calls.add("no connection");
                }

                public void onFinishSyncWithoutData() {
                    calls.add("no data");
                }

                public void onFinishSyncWithState(StateData state) {
                    calls.add("data");
                }
            });
            // Both sync directions start in one task, and the test waits for exactly two
            // callbacks, one per direction.
            sync.syncStateToServer(() -> calls.add("sent"), () -> calls.add("not sent"));
            return null;
        });
        // Loading takes "no connection" as a sync with nothing to restore; the local save stays
        DesktopGame.waitFor(() -> calls.size() == 2, 30);
        // On desktop the read reports no connection and the write reports not sent.
        assertTrue(calls.toString(), calls.contains("no connection") && calls.contains("not sent"));
        assertTrue(Gdx.files.local("dgr.state").exists());
    }
}
