package com.torromex.digga.model.fortune;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.fortune.model.FortuneWheelOutcome;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fortune wheel, spun for crystals or after an ad. */
public class FortuneTest extends ModelGame {
    @After
    public void letThePrizesRunOut() throws Exception {
        on(() -> {
            game.getState().getDigger().rechargeEnergy(-1000);
            core.tick(31);
        });
    }

    @Test
    public void crystalSpinPaysItsPriceAndTheCoinsPrizeAddsToTheBalance() throws Exception {
        FortuneManager fortune = core.getFortuneManager();
        on(() -> {
            for (int spin = 0; spin < 60; spin++) {
                shop.addCrystals(BigInteger.TEN);
                shop.addCoins(BigInteger.valueOf(1000));
                BigInteger crystals = shop.getState().getCrystals();
                fortune.spinForCrystal(calls::add, (code, message) -> calls.add(message));
                FortuneWheelOutcome outcome = fortune.getState().getCurrentOutcome();
                fortune.spinForCrystal(calls::add, (code, message) -> calls.add(message));
                assertEquals(crystals.subtract(BigInteger.TEN), shop.getState().getCrystals());
                assertEquals(outcome, calls.get(0));
                assertEquals("Already spin", calls.get(1));
                calls.clear();

                BigInteger coins = shop.getState().getCoins();
                Object multiplier = outcome.getInfo().get("coins");
                dropAlerts();
                game.acceptFortuneWheelOutcome(() -> calls.add("accepted"));
                assertNull(fortune.getState().getCurrentOutcome());
                if (multiplier != null) {
                    BigInteger prize = new BigDecimal(coins).multiply(BigDecimal.valueOf((Double) multiplier)).toBigInteger();
                    assertEquals(coins.add(prize), shop.getState().getCoins());
                    assertEquals("FortuneWheelResult", shown(AlertManager.QueueType.Standard));
                    break;
                }
                calls.clear();
            }
        });
        assertEquals("[accepted]", calls.toString());
    }

    @Test
    public void adSpinDrawsAPrizeAndRestartsTheFreeSpinTimer() throws Exception {
        FortuneManager fortune = core.getFortuneManager();
        BigInteger crystals = on(() -> {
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
            assertEquals(crystals, shop.getState().getCrystals());
            game.acceptFortuneWheelOutcome(null);
        });
    }
}
