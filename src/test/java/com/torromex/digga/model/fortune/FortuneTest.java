/*
 * Spins the fortune wheel for an ad. The spin is requested on the game thread, the sheet is
 * answered with Success, and the drawn outcome arrives through the first callback into calls. The
 * after-hook drains the energy and ticks 31 s so the prize effects run out before the next test.
 */
package com.torromex.digga.model.fortune;

import com.torromex.digga.model.ModelGame;
import com.torromex.fortune.model.FortuneWheelOutcome;

import org.junit.After;
import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fortune wheel, spun after an ad. */
public class FortuneTest extends ModelGame {
    @After
    public void letThePrizesRunOut() throws Exception {
        on(() -> {
            game.getState().getDigger().rechargeEnergy(-1000);
            core.tick(31);
        });
    }

    @Test
    public void adSpinDrawsAPrizeAndRestartsTheFreeSpinTimer() throws Exception {
        FortuneManager fortune = core.getFortuneManager();
        BigInteger crystals = on(() -> {
            // Both failure callbacks record only their message, so a failure lands as a string and
            // fails the instanceof check below.
            fortune.spinForAdvertisement(calls::add, (code, message) -> calls.add(message), (code, message) -> calls.add(message));
            assertFalse(fortune.getState().isFreeSpinAvailable());
            assertEquals(600, fortune.getState().getTimeToAdvertiseSpin(), 0);
            return shop.getState().getCrystals();
        });
        chooseOnSheet("Success");
        waitFor(() -> !calls.isEmpty());
        on(() -> {
            assertTrue(calls.get(0) instanceof FortuneWheelOutcome);
            assertEquals(calls.get(0), fortune.getState().getCurrentOutcome());
            // Crystals still match the balance read before the spin, so drawing alone grants
            // nothing until the outcome is accepted.
            assertEquals(crystals, shop.getState().getCrystals());
            game.acceptFortuneWheelOutcome(null);
        });
    }
}
