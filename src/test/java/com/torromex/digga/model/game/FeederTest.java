/*
 * Tests the pickups offered in the mine: mineral packs, the speed booster, the monster that blocks
 * them, and the timing of chest appearances. Setup moves to level 20 and empties mineral 1, so box
 * amounts can be compared directly with what was picked up. Pickups report through success and
 * refusal callbacks that append to calls, and several tests check that list after on(...) has run.
 */
package com.torromex.digga.model.game;

import com.badlogic.gdx.math.MathUtils;
import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.boosters.MineBoosterFactory;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.feeders.ChestFeeder;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the player picks up in the mine, and the monster that keeps it from him. */
public class FeederTest extends ModelGame {
    private GameState state;
    private Digger digger;

    @Before
    public void goToTheFirstMinerals() throws Exception {
        state = (GameState) game.getState();
        digger = state.getDigger();
        on(() -> {
            goToLevel(20);
            game.throwAwayMineral(1);
        });
    }

    private void pickUp() {
        // A fixed pack of ten units of mineral 1, used to see whether a pickup is accepted or
        // refused.
        game.collectFeedersMineralPack(new MineralsPack(1, BigDecimal.TEN), () -> calls.add("taken"), () -> calls.add("refused"));
    }

    @Test
    public void tappedMineralPackGoesIntoTheBox() throws Exception {
        on(() -> {
            MineralsPack pack = state.getMineralFeeder().getNextMineralsPack();
            BigDecimal amount = pack.getAmountOfMineral(1);
            BigDecimal tapped = state.getStatMineralsTapped();
            // A pack is expected to hold ten seconds of coin income rounded up; for example, 3.42
            // coins per second gives ceil(34.2) = 35 units.
            assertEquals(0, state.getCoinsPerSecond().multiply(BigDecimal.TEN).setScale(0, RoundingMode.CEILING).compareTo(amount));
            game.collectFeedersMineralPack(pack, () -> calls.add("taken"), () -> calls.add("refused"));
            assertEquals(0, amount.compareTo(digger.getMineralBox().getAmountOfMineral(1)));
            assertEquals(0, tapped.add(amount).compareTo(state.getStatMineralsTapped()));
        });
        assertEquals("[taken]", calls.toString());
    }

    @Test
    public void speedBoosterDoublesTheDiggingForItsTime() throws Exception {
        on(() -> {
            Mine mine = state.getMine();
            digger.fillInEnergy();
            // No refusal callback is passed because the booster is expected to be taken.
            game.collectFeedersMineBooster(MineBoosterFactory.getInstance().getDataById(1), () -> calls.add("taken"), null);
            // A short tick applies the booster before the multiplier is read.
            core.tick(0.01f);
            assertEquals(2, mine.getTimeMultiplier(), 0);
            double work = mine.getCurrentLevel().getWorkLeft();
            core.tick(10);
            // With the multiplier of 2, ten seconds do twenty seconds' worth of work.
            assertEquals(work - 20 * digger.getWattSpendingSpeed(), mine.getCurrentLevel().getWorkLeft(), 1e-3);
            // Energy is drained so the 21 seconds do no digging; the booster must have run out by
            // the end of them.
            digger.rechargeEnergy(-digger.getEnergyCapacity());
            core.tick(21);
            assertEquals(1, mine.getTimeMultiplier(), 0);
        });
        assertEquals("[taken]", calls.toString());
    }

    @Test
    public void monsterKeepsPickupsUntilPaidOff() throws Exception {
        on(() -> {
            goToLevel(40);
            // With the energy drained, digging stops, so the level stays at 40 while the monster
            // is tested.
            digger.rechargeEnergy(-digger.getEnergyCapacity());
            // With half a second left, the one-second tick makes the monster appear.
            state.setTimeToMonsterAppear(0.5f);
            core.tick(1);
            assertTrue(state.isMonsterActive());
            pickUp();
            // No success callback is passed because the booster must be refused while the monster
            // is active.
            game.collectFeedersMineBooster(MineBoosterFactory.getInstance().getDataById(1), null, () -> calls.add("refused"));
            // The refused pack put nothing in the box.
            assertEquals(0, digger.getMineralBox().getAmountOfMineral(1).signum());
            calls.add(shown(AlertManager.QueueType.Standard));
            BigInteger price = state.getMonsterDeactivatePrice();
            assertEquals(BigInteger.valueOf(7), price);
            shop.addCrystals(price);
            BigInteger crystals = shop.getState().getCrystals();
            // Paying draws on the crystals just added, and the balance must fall by exactly the
            // price.
            game.deactivateMonsterForCrystals(() -> calls.add("paid"), () -> calls.add("short"));
            assertEquals(crystals.subtract(price), shop.getState().getCrystals());
            // The monster is checked as gone only after a tick following the payment.
            core.tick(1);
            assertFalse(state.isMonsterActive());
            pickUp();
            // Returns to level 20, the level the setup expects.
            goToLevel(20);
        });
        assertEquals("[refused, refused, Monster, paid, taken]", calls.toString());
    }

    @Test
    public void chestTimersKeepTheirLeadWhenAnotherChestAppears() throws Exception {
        // with the jitter at its middle, chests 1 and 2 come every 100 and 200 s: two of 1 and one of 2 take 200 s
        Random random = MathUtils.random;
        on(() -> {
            // MathUtils.random is swapped for a generator whose nextFloat always returns 0.5. The
            // finally block restores the saved generator so other tests keep a random source.
            MathUtils.random = new Random() {
                @Override
                public float nextFloat() {
                    return 0.5f;
                }
            };
            try {
                ChestFeeder feeder = state.getChestFeeder();
                // The feeder is brought up to the current meta level before chests are drawn.
                feeder.update(state.getMine().getMetaLevel());
                float time = 0;
                for (int chest = 0; chest < 3; chest++) {
                    // The waits add up to the time of the third appearance: with periods of 100
                    // and 200 s, the waits are 100, 100 and 0, totalling 200.
                    time += feeder.getTimeToNextAppearance();
                    calls.add(feeder.getNextChest().getChestData().getIdentifier());
                }
                assertEquals(200, time, 0.01);
            } finally {
                MathUtils.random = random;
            }
        });
        assertEquals(2, Collections.frequency(calls, 1));
        assertEquals(1, Collections.frequency(calls, 2));
    }
}
