/*
 * Tests the digger through core ticks and manual digs, starting each test with minerals 1 to 5
 * thrown out of the box. workLeft reads the work remaining on the current mine level, so a change
 * in it shows how much digging a tick or tap did. Energy is set with fillInEnergy or a negative
 * rechargeEnergy before any tick whose result depends on it.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.level.Level;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The digger working on its own, by taps, and its energy. */
public class DiggingTest extends ModelGame {
    private Digger digger;

    @Before
    public void emptyTheBox() throws Exception {
        digger = game.getState().getDigger();
        on(() -> {
            for (int mineral = 1; mineral <= 5; mineral++) {
                game.throwAwayMineral(mineral);
            }
        });
    }

    private double workLeft() {
        return game.getState().getMine().getCurrentLevel().getWorkLeft();
    }

    @Test
    public void tickDigsThroughTheLevelsIntoTheBox() throws Exception {
        on(() -> {
            goToLevel(10);
            digger.fillInEnergy();
            // Forty seconds with full energy are expected to leave level 10 and partly dig level
            // 20, as the next asserts require.
            core.tick(40);
            Level level = game.getState().getMine().getCurrentLevel();
            assertEquals(20, level.getIdentifier());
            assertTrue(level.getWorkLeft() < level.getLevelData().getWork());
            assertTrue(digger.getMineralBox().getAmountOfMineral(1).signum() > 0);
            // Energy drops linearly: the capacity minus 40 times the loss per second.
            assertEquals(digger.getEnergyCapacity() - 40 * digger.getLoseEnergyPerSec(), digger.getCurrentEnergy(), 1e-6);
        });
    }

    @Test
    public void tapDigsEvenWithoutEnergy() throws Exception {
        on(() -> {
            goToLevel(20);
            // Recharging by minus the capacity drains the energy to zero.
            digger.rechargeEnergy(-digger.getEnergyCapacity());
            // The first tick lets the drained state take effect before the reference work is read;
            // the ten further seconds must then change nothing.
            core.tick(1);
            double work = workLeft();
            core.tick(10);
            assertEquals(work, workLeft(), 0);
            game.tryToManualDig();
            // One tap does the work of half a second of digging at the watt spending speed.
            assertEquals(work - 0.5 * digger.getWattSpendingSpeed(), workLeft(), 1e-6);
        });
    }

    @Test
    public void tapsRechargeTheEnergyUpToTheCapacity() throws Exception {
        on(() -> {
            digger.rechargeEnergy(-digger.getEnergyCapacity());
            digger.rechargeBitEnergy();
            // From zero, one tap gives 100 / 7.5 ≈ 13.33 energy. After ten more taps, 11 × 13.33 ≈
            // 146.7, the level is expected to stop exactly at the capacity.
            assertEquals(100 / 7.5, digger.getCurrentEnergy(), 1e-6);
            for (int tap = 0; tap < 10; tap++) {
                digger.rechargeBitEnergy();
            }
            assertEquals(digger.getEnergyCapacity(), digger.getCurrentEnergy(), 0);
        });
    }

    @Test
    public void fullBoxTakesNoMoreMinerals() throws Exception {
        on(() -> {
            goToLevel(20);
            digger.fillInEnergy();
            core.tick(1);
            BigDecimal capacity = digger.getMineralBox().getCapacity();
            // Tops mineral 1 up to the capacity, whatever the first tick already dug.
            assertTrue(game.addMineral(1, capacity.subtract(digger.getMineralBox().getAmountOfMineral(1))));
            // Twenty seconds of digging into a full box must not raise the amount past the
            // capacity.
            core.tick(20);
            assertTrue(digger.getMineralBox().isFull());
            assertEquals(0, capacity.compareTo(digger.getMineralBox().getAmountOfMineral(1)));
        });
    }
}
