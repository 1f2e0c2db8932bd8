/*
 * Tests the recipe flow from shop purchase, through crafting, to installing the part on the
 * digger. Setup keeps only owned recipes whose identifier ends in 01 and clears crafting. It also
 * regenerates the shop's recipes and installs parts 101, 201 and 301. The inShop helper returns
 * the matching recipe the shop currently offers, or null, and buy adds exactly the crystal price
 * before buying. Crafting and installing take their Recipe objects from inShop, so they act on the
 * shop's instances.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Digger parts: recipes bought in the shop, crafted from minerals and installed. */
public class PartsTest extends ModelGame {
    private GameState state;
    private Digger digger;

    @Before
    public void startWithTheFirstParts() throws Exception {
        state = (GameState) game.getState();
        digger = state.getDigger();
        on(() -> {
            // id % 100 != 1 drops, for example, 102 and 202 but keeps 101, 201 and 301.
            state.recipes.removeIf(recipe -> recipe.getIdentifier() % 100 != 1);
            state.recipesOnCraft.clear();
            for (int i = 0; i < state.shopRecipes.length; i++) {
                // Each shop slot is replaced by a newly generated recipe with the same identifier,
                // so no crafting progress from earlier tests carries over.
                state.shopRecipes[i] = RecipeFactory.getInstance().generateById(state.shopRecipes[i].getIdentifier());
            }
            for (int id : new int[] {101, 201, 301}) {
                digger.installPart(PartFactory.getInstance().generateById(id));
            }
            // A short tick applies the installed parts before the tests read the digger.
            core.tick(0.01f);
        });
    }

    private Recipe inShop(int id) {
        for (Recipe recipe : state.getAvailableRecipesInShop()) {
            if (recipe.getIdentifier() == id) {
                return recipe;
            }
        }
        return null;
    }

    private void buy(int id) {
        shop.addCrystals(inShop(id).getRecipeData().getPriceInCrystal());
        game.buyRecipeWithCrystal(inShop(id), null, null);
    }

    @Test
    public void recipesAreBoughtForCoinsOrCrystalsInTheirOrder() throws Exception {
        on(() -> {
            // Recipe 202 is not offered at first; it appears only after 102 has been bought.
            assertNull(inShop(202));
            shop.addCoins(BigInteger.valueOf(100));
            shop.addCrystals(BigInteger.valueOf(20));
            BigInteger coins = shop.getState().getCoins();
            BigInteger crystals = shop.getState().getCrystals();
            game.buyRecipe(inShop(102), () -> calls.add("engine"), () -> calls.add("short"));
            game.buyRecipeWithCrystal(inShop(202), () -> calls.add("drill"), () -> calls.add("short"));
            // Recipe 102 costs 100 coins and recipe 202 costs 20 crystals.
            assertEquals(coins.subtract(BigInteger.valueOf(100)), shop.getState().getCoins());
            assertEquals(crystals.subtract(BigInteger.valueOf(20)), shop.getState().getCrystals());
            assertTrue(game.isRecipeBought(102) && game.isRecipeBought(202));
            // With all coins spent, buying 302 reaches the short callback and leaves it unbought.
            shop.spendCoins(shop.getState().getCoins(), null, null);
            game.buyRecipe(inShop(302), () -> calls.add("scoop"), () -> calls.add("short"));
            assertFalse(game.isRecipeBought(302));
        });
        assertEquals("[engine, drill, short]", calls.toString());
    }

    @Test
    public void recipesAreCraftedFromMineralsInTimeOrAtOnceForCrystals() throws Exception {
        on(() -> {
            Subscription crafted = game.getRecipeCraftedEvent().subscribe(recipe -> calls.add("crafted " + recipe.getIdentifier()));
            buy(102);
            buy(202);
            buy(302);
            Recipe engine = inShop(102);
            // With mineral 1 thrown away, the scoop lacks minerals, which gives the "no minerals"
            // entry.
            game.throwAwayMineral(1);
            game.craftRecipe(inShop(302), () -> calls.add("scoop"), () -> calls.add("no minerals"));
            game.addMineral(1, BigDecimal.valueOf(20));
            game.craftRecipe(engine, () -> calls.add("engine"), () -> calls.add("no minerals"));
            // The engine recipe consumes all 20 units of mineral 1.
            assertEquals(0, digger.getMineralBox().getAmountOfMineral(1).signum());
            assertTrue(engine.isCrafting() && !engine.isCrafted());
            // 29 seconds are not enough and 30.5 are, so the crafting time lies between them.
            core.tick(29);
            assertFalse(engine.isCrafted());
            core.tick(1.5f);
            assertTrue(engine.isCrafted());
            shop.addCrystals(BigInteger.valueOf(5));
            BigInteger crystals = shop.getState().getCrystals();
            // Crafting with crystals costs 5 here and finishes without waiting, which fires the
            // crafted event for 202.
            game.craftRecipeWithCrystals(inShop(202), () -> calls.add("drill"), () -> calls.add("short"));
            assertEquals(crystals.subtract(BigInteger.valueOf(5)), shop.getState().getCrystals());
            core.tick(0.01f);
            // The earlier failed craft of 302 did not leave it crafting.
            assertFalse(inShop(302).isCrafting());
            // Unsubscribing stops later crafts from adding to calls.
            crafted.unsubscribe();
        });
        assertEquals("[no minerals, engine, crafted 102, drill, crafted 202]", calls.toString());
    }

    @Test
    public void craftedPartsAreInstalledUpToTheEngineLevel() throws Exception {
        on(() -> {
            buy(102);
            buy(202);
            shop.addCrystals(BigInteger.valueOf(10));
            game.craftRecipeWithCrystals(inShop(202), null, null);
            game.installPartFromRecipe(inShop(102));
            game.installPartFromRecipe(inShop(202));
            // Engine 102 is bought but not crafted, so neither install changes anything: the drill
            // stays 201.
            assertEquals(201, digger.getPartByKind(PartKind.Drill).getIdentifier());
            game.craftRecipeWithCrystals(inShop(102), null, null);
            game.installPartFromRecipe(inShop(102));
            core.tick(0.01f);
            // The tick raises the permitted part level to that of the newly installed engine, 2,
            // which lets drill 202 go in.
            assertEquals(2, digger.getPermittedPartLevel());
            game.installPartFromRecipe(inShop(202));
            assertEquals(102, digger.getPartByKind(PartKind.Engine).getIdentifier());
            assertEquals(202, digger.getPartByKind(PartKind.Drill).getIdentifier());
            // The successful installs queue an UpdateDiggerPart alert in the important queue.
            assertEquals("UpdateDiggerPart", shown(AlertManager.QueueType.Important));
        });
    }
}
