/*
 * Checks rewarded ads through the running game. Each test requests an ad on the game thread with a
 * callback that writes its outcome into calls, then either answers the action sheet or, with
 * no-ads on, expects the reward at once. The game is shared across tests, so the after-hook turns
 * no-ads off again.
 */
package com.torromex.digga.model.advertisement;

import com.torromex.digga.model.ModelGame;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rewarded ads through the desktop's ad stand-in, and the no-ads state. */
public class AdvertisementTest extends ModelGame {
    @After
    public void showAdsAgain() throws Exception {
        on(() -> ((AdvertisementManagerState) core.getAdvertisementManager().getState()).setNoAds(false));
    }

    /**
     * Each callback branch appends its own word, so the order of calls shows which path the
     * manager took.
     */
    private void show() throws Exception {
        on(() -> core.getAdvertisementManager().showAdvertisement(new AdvertisementCallback(() -> calls.add("watched"),
            () -> calls.add("skipped"), () -> calls.add("none"), (code, message) -> calls.add("error"))));
    }

    @Test
    public void adCallsBackWatchedOrSkipped() throws Exception {
        for (String option : new String[] {"Success", null}) {
            // Counting from the size before each round makes the wait end on that round's
            // callback, not on an earlier one.
            int before = calls.size();
            show();
            // Success taps the success option, and null backs out of the sheet, which is expected
            // to report a skip.
            chooseOnSheet(option);
            waitFor(() -> calls.size() > before);
        }
        assertEquals("[watched, skipped]", calls.toString());
    }

    @Test
    public void noAdsRewardsWithoutShowingAnAd() throws Exception {
        on(() -> core.getAdvertisementManager().activateNoAds());
        // With no-ads active, the reward fires inside show's own game-thread step, so no sheet is
        // answered and calls is checked at once.
        show();
        assertEquals("[watched]", calls.toString());
        assertTrue(core.getAdvertisementManager().getState().isNoAds());
    }
}
