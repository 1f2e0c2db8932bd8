/*
 * Tests opening chests against a fixed starting state. The setup moves to level 30, removes recipe
 * 202 so a recipe chest still has it to give, and resets the lucky bonus. It also leaves the
 * mineral box empty after minerals 1 and 2 have passed through it. The open helper reads the alert
 * queued when a chest is found, then opens the chest and drops the remaining alerts. The teardown
 * returns to level 20, the level the other test classes start from.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.game.entities.chests.ChestFactory;
import com.torromex.digga.model.game.entities.minerals.Mineral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chests found in the mine, and the lucky bonus offered after one is opened. */
public class ChestTest extends ModelGame {
    private GameState state;

    @Before
    public void goWhereAllChestsLie() throws Exception {
        state = (GameState) game.getState();
        on(() -> {
            goToLevel(30);
            // Recipe 202 must not be owned yet, or the first recipe chest could not give it and
            // the expected "ChestRecipe true 0" would fail.
            state.recipes.removeIf(recipe -> recipe.getIdentifier() == 202);
            // Both are reset so the lucky bonus is offered anew in the last test, with its timer
            // starting from zero.
            state.showedLuckyBonuses.clear();
            state.luckyBonusTimeLeft = 0;
            for (int mineral = 1; mineral <= 5; mineral++) {
                game.throwAwayMineral(mineral);
            }
            // a mineral chest holds the last mineral seen or the one before it: two have been seen
            game.addMineral(1, BigDecimal.ONE);
            game.addMineral(2, BigDecimal.ONE);
            for (int mineral = 1; mineral <= 5; mineral++) {
                game.throwAwayMineral(mineral);
            }
        });
    }

    @After
    public void leave() throws Exception {
        on(() -> goToLevel(20));
    }

    /** Finds and opens the chest; returns the alert shown for it. */
    private String open(Chest chest) {
        game.chestFounded(chest);
        // The kind is read between finding and opening, because opening may queue further alerts
        // that dropAlerts then discards.
        String kind = shown(AlertManager.QueueType.Standard);
        game.openChest(chest, null, null);
        dropAlerts();
        return kind;
    }

    @Test
    public void chestsOfEachKindGiveWhatTheyShow() throws Exception {
        on(() -> {
            BigInteger coins = shop.getState().getCoins();
            Chest chest = ChestFactory.getInstance().getChestById(1);
            assertEquals("ChestGold", open(chest));
            assertTrue(chest.getCoins().signum() > 0);
            assertEquals(coins.add(chest.getCoins()), shop.getState().getCoins());

            chest = ChestFactory.getInstance().getChestById(2);
            assertEquals("ChestMineral", open(chest));
            Mineral mineral = chest.getMineralsPack().getNotEmptyMinerals().get(0);
            // compareTo is used rather than equals, since BigDecimal.equals also compares scale.
            // The box was emptied in setup, so its amount must equal the chest's mineral exactly.
            assertEquals(0, mineral.getAmount().compareTo(state.getDigger().getMineralBox().getAmountOfMineral(mineral.getIdentifier())));
        });
    }

    @Test
    public void recipeChestsFromTheMineGiveTheRecipeOnceThenCoins() throws Exception {
        on(() -> {
            // At most 300 chests are drawn, so the loop ends even if chest 4 is rare; it stops
            // once two recipe chests have been recorded.
            for (int found = 0; found < 300 && calls.size() < 2; found++) {
                // The returned wait is ignored; only the order of the chests matters here.
                state.getChestFeeder().getTimeToNextAppearance();
                Chest chest = state.getChestFeeder().getNextChest();
                if (chest.getChestData().getIdentifier() == 4) {
                    BigInteger coins = shop.getState().getCoins();
                    // Each entry records the alert kind, whether recipe 202 is owned and the sign
                    // of the coin change, e.g. "ChestRecipe true 0" when only the recipe is given.
                    calls.add(open(chest) + " " + game.isRecipeBought(202) + " " + shop.getState().getCoins().subtract(coins).signum());
                }
            }
        });
        // The second recipe chest, with the recipe already owned, is expected to pay out as a gold
        // chest instead.
        assertEquals("[ChestRecipe true 0, ChestGold true 1]", calls.toString());
    }

    @Test
    public void openedChestOffersTheLuckyBonusUntilItsTimeRunsOut() throws Exception {
        on(() -> {
            game.openChest(ChestFactory.getInstance().getChestById(3), null, null);
            assertEquals("LuckyBonus", shown(AlertManager.QueueType.Standard));
            assertEquals(900, state.getLuckyBonusTimeLeft(), 0);
            assertEquals(7, state.getLuckyBonusArtifact().getIdentifier());
            assertEquals(BigInteger.valueOf(50), state.getLuckyBonusCrystals());
            assertTrue(state.isLuckyBonusEnabled());
            // With half a second left, a one-second tick takes the timer past zero, which must
            // switch the bonus off.
            state.luckyBonusTimeLeft = 0.5f;
            core.tick(1);
            assertFalse(state.isLuckyBonusEnabled());
        });
    }
}
