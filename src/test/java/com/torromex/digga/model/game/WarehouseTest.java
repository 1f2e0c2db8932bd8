/*
 * Tests the warehouse actions on the digger's mineral box: selling, throwing away, buying
 * licences, the licence achievement, and shrinking the box through a smaller container part. Setup
 * drops licences 2 to 5 so only licence 1 is owned. It also empties minerals 1 and 2, so the
 * amounts a test adds are their whole content. Balances are read before each action and compared
 * afterward, so the tests check the exact amounts moved.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.achievements.AchievementFactory;
import com.torromex.digga.model.game.entities.achievements.AchievementListener;
import com.torromex.digga.model.game.entities.minerals.MineralBox;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseFactory;
import com.torromex.digga.model.game.entities.parts.PartFactory;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The warehouse: selling and throwing away minerals, and the licences that allow selling. */
public class WarehouseTest extends ModelGame {
    private GameState state;
    private MineralBox box;

    @Before
    public void keepOnlyTheClayLicence() throws Exception {
        state = (GameState) game.getState();
        box = state.getDigger().getMineralBox();
        on(() -> {
            for (int id = 2; id <= 5; id++) {
                // Removing these from the owned map leaves mineral 1 as the only sellable one.
                state.licenseIdToLicense.remove(id);
            }
            game.throwAwayMineral(1);
            game.throwAwayMineral(2);
        });
    }

    private MineralLicense licence(int id) {
        return MineralLicenseFactory.getInstance().getMineralLicenseById(id);
    }

    @Test
    public void licensedMineralsSellAndOthersStay() throws Exception {
        on(() -> {
            game.addMineral(1, BigDecimal.valueOf(7));
            game.addMineral(2, BigDecimal.valueOf(5));
            BigInteger coins = shop.getState().getCoins();
            // The sale pays the licence's multiplier times 7 units, truncated by toBigInteger; a
            // multiplier of 1.5 gives 10 coins.
            BigInteger price = state.getLicenseById(1).getBigDecimalSellMultiplier().multiply(BigDecimal.valueOf(7)).toBigInteger();
            game.sellMineral(1);
            // Mineral 2 has no licence, so selling it moves no coins and leaves its 5 units.
            game.sellMineral(2);
            assertEquals(coins.add(price), shop.getState().getCoins());
            assertEquals(0, box.getAmountOfMineral(1).signum());
            assertEquals(0, BigDecimal.valueOf(5).compareTo(box.getAmountOfMineral(2)));
        });
    }

    @Test
    public void thrownAwayMineralsLeaveTheBoxForNothing() throws Exception {
        on(() -> {
            game.addMineral(1, BigDecimal.valueOf(7));
            BigInteger coins = shop.getState().getCoins();
            game.throwAwayMineral(1);
            assertEquals(0, box.getAmountOfMineral(1).signum());
            // Throwing away pays nothing.
            assertEquals(coins, shop.getState().getCoins());
        });
    }

    @Test
    public void licencesAreBoughtForCoinsOrCrystalsAndRefusedWhenShort() throws Exception {
        on(() -> {
            shop.addCoins(BigInteger.valueOf(300));
            shop.addCrystals(BigInteger.valueOf(40));
            BigInteger coins = shop.getState().getCoins();
            BigInteger crystals = shop.getState().getCrystals();
            game.buyMineralLicence(licence(2), () -> calls.add("coal"), () -> calls.add("short"));
            game.buyMineralLicenceWithCrystals(licence(3), () -> calls.add("iron"), () -> calls.add("short"));
            // Licence 2 is already owned, so this call reaches neither callback and charges
            // nothing; the only "short" comes from licence 4.
            game.buyMineralLicence(licence(2), () -> calls.add("coal again"), () -> calls.add("short"));
            // Coal costs exactly 300 coins and iron exactly 40 crystals.
            assertEquals(coins.subtract(BigInteger.valueOf(300)), shop.getState().getCoins());
            assertEquals(crystals.subtract(BigInteger.valueOf(40)), shop.getState().getCrystals());
            // The bought coal licence sells at three times.
            assertEquals(3, state.getLicenseById(2).getSellMultiplier(), 0);
            assertTrue(state.isLicenseBought(3));

            shop.spendCoins(shop.getState().getCoins(), null, null);
            game.buyMineralLicence(licence(4), () -> calls.add("silver"), () -> calls.add("short"));
            assertFalse(state.isLicenseBought(4));
        });
        assertEquals("[coal, iron, short]", calls.toString());
    }

    @Test
    public void buyingTheCoalLicenceCompletesItsAchievement() throws Exception {
        on(() -> {
            // If achievement 8 was already completed, it is made active again and wired to
            // game.achievementComplete, so buying the licence can complete it once more.
            if (state.completedAchievements.remove(8) != null) {
                Achievement again = AchievementFactory.getInstance().generateAchievement(8);
                state.activeAchievements.add(again);
                new AchievementListener(Collections.singletonList(again)).getAchievementCompleteEvent().subscribe(game::achievementComplete);
                again.activate();
            }
            shop.addCrystals(licence(2).getData().getCrystalPrice());
            game.buyMineralLicenceWithCrystals(licence(2), null, null);
            // The achievement completes as soon as the licence is bought.
            assertEquals(1, state.getCompletedAchievement(8).getLevel());
            core.tick(1.5f);
            core.tick(0.01f);
            // After the two ticks, the completed achievement must no longer be in the active list.
            for (Achievement active : state.getActiveAchievements()) {
                assertFalse(active.getIdentifier() == 8);
            }
        });
    }

    @Test
    public void smallerContainerLeavesTheBoxExactlyFull() throws Exception {
        // a full box trimmed to a smaller container holds exactly the new capacity, no mineral below zero
        on(() -> {
            for (int id = 3; id <= 5; id++) {
                game.throwAwayMineral(id);
            }
            // Container part 502 is installed first, and the short tick applies its capacity.
            state.getDigger().installPart(PartFactory.getInstance().generateById(502));
            core.tick(0.01f);
            for (int id = 1; id <= 3; id++) {
                game.addMineral(id, BigDecimal.valueOf(2));
            }
            // Minerals 1 to 3 take 2 units each, so mineral 4 adds the capacity minus 6, filling
            // the box exactly.
            game.addMineral(4, box.getCapacity().subtract(BigDecimal.valueOf(6)));
            // Part 501 then shrinks the capacity to 200, which must trim the full box.
            state.getDigger().installPart(PartFactory.getInstance().generateById(501));
            core.tick(0.01f);
            assertEquals(200, box.getCapacity().intValue());
            // A fill percentage of 1 means the trimmed box holds exactly its new capacity.
            assertEquals(1, box.getFillPercentage(), 0);
            for (int id = 1; id <= 4; id++) {
                assertTrue("mineral " + id, box.getAmountOfMineral(id).signum() >= 0);
            }
        });
    }
}
