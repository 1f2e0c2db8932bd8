/*
 * Tests girder levels through the state's girder price and speed-up flag. In these tests level 30
 * holds a girder and level 20 does not. The teardown drains the energy and ticks 61 seconds so a
 * running speed-up ends, then returns to level 20.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Girder levels: passed for crystals, or dug faster after an ad. */
public class GirderTest extends ModelGame {
    private GameState state;

    @Before
    public void readState() {
        state = (GameState) game.getState();
    }

    @After
    public void letTheSpeedUpRunOut() throws Exception {
        on(() -> {
            state.getDigger().rechargeEnergy(-1000);
            core.tick(61);
            goToLevel(20);
        });
    }

    @Test
    public void girderIsPassedForCrystals() throws Exception {
        on(() -> {
            goToLevel(20);
            BigInteger crystals = shop.getState().getCrystals();
            game.passGirderForCrystal();
            // At level 20 passing costs nothing, so the balance is unchanged.
            assertEquals(crystals, shop.getState().getCrystals());

            goToLevel(30);
            BigInteger price = state.getGirderPassPrice();
            // The expected price is 1 + (long)(1800 / speed × 0.02), truncated toward zero; at a
            // watt spending speed of 10, that is 1 + (long) 3.6 = 4.
            assertEquals(BigInteger.valueOf(1 + (long) (1800 / state.getDigger().getWattSpendingSpeed() * 0.02)), price);
            shop.addCrystals(price);
            crystals = shop.getState().getCrystals();
            game.passGirderForCrystal();
            assertEquals(crystals.subtract(price), shop.getState().getCrystals());
            // Passing moves straight on to level 40 and queues the GirderEnd alert.
            assertEquals(40, state.getMine().getCurrentLevel().getIdentifier());
            assertEquals("GirderEnd", shown(AlertManager.QueueType.Standard));
        });
    }

    @Test
    public void girderIsDugFasterAfterAnAd() throws Exception {
        on(() -> {
            goToLevel(30);
            // A timer of zero makes the speed-up offer due.
            state.setTimeToShowGirderSpeedUp(0);
            assertTrue(state.isShouldShowGirderSpeedUp());
            game.trySpeedUpGirder(() -> calls.add("done"));
        });
        // The ad outcome is chosen outside on(...), and waitFor holds until the done callback has
        // run.
        chooseOnSheet("Success");
        waitFor(() -> !calls.isEmpty());
        on(() -> {
            // A short tick applies the speed-up before the multiplier of 3 is read.
            core.tick(0.01f);
            assertEquals(3, state.getMine().getTimeMultiplier(), 0);
            assertFalse(state.isShouldShowGirderSpeedUp());
        });
    }
}
