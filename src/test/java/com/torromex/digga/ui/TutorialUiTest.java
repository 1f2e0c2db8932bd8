/*
 * Each test drives the running game as a player would, through the Ui helper. It starts from
 * Ui.ready's finished tutorial and, on the game thread via onGame, clears only the flags of the
 * steps under test. It then waits for each step's alert controller, taps the touch area it exposes
 * and checks the state that step should change. Ui.ready runs again at the end, so the next test
 * finds the tutorial done, no alert open and the shop closed.
 */
package com.torromex.digga.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.controller.actors.shop.bottomTapBar.ShopBottomTabBar;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;
import com.torromex.digga.model.tutorial.TutorialState;

import org.junit.Test;

import java.math.BigInteger;
import java.util.List;

import static com.torromex.digga.ui.Ui.core;
import static com.torromex.digga.ui.Ui.find;
import static com.torromex.digga.ui.Ui.onGame;
import static com.torromex.digga.ui.Ui.tap;
import static com.torromex.digga.ui.Ui.waitFor;
import static org.junit.Assert.assertTrue;

/** The first tutorial steps, each advanced by the tap it asks for. */
public class TutorialUiTest {
    /** The tutorial's bare touch area over the control it points at. */
    private static Actor area(Group alert) {
        for (Actor a : alert.getChildren()) {
            // An exact class match takes only plain Actor children and skips subclasses such as
            // Image, Label or Group that draw the alert; the first such child in order wins.
            if (a.getClass() == Actor.class) {
                return a;
            }
        }
        // Gives null while no bare area exists yet; tap(Callable) treats null as not ready and
        // keeps polling.
        return null;
    }

    @Test
    public void welcomeEnergyAndWarehouseStepsAdvance() throws Exception {
        Ui.ready();
        onGame(() -> {
            TutorialState t = (TutorialState) core().getTutorialManager().getState();
            // Ui.ready has just marked every step done, so clearing these three makes welcome,
            // energy and warehouse-open the pending steps again.
            t.setWelcomeCompleted(false);
            t.setEnergyCompleted(false);
            t.setWarehouseOpenCompleted(false);
            // Any finished step makes the main screen look for the next tutorial alert.
            core().getTutorialManager().completeMineBoosters();
            return null;
        });
        waitFor(() -> find("AlertTutorialWelcomeController") != null);
        Ui.tapText(find("AlertTutorialWelcomeController"), "T_WELCOME_BUTTON");

        waitFor(() -> find("AlertTutorialEnergyController") != null);
        // Baseline taken before tapping; the later assert only needs energy to rise, whatever the
        // amount.
        double energy = onGame(() -> core().getGameManager().getState().getDigger().getCurrentEnergy());
        // Each poll refinds the alert, so a tap that lands while the energy step is leaving does
        // not reuse a stale actor.
        for (int i = 0; i < 7; i++) {
            tap(() -> area(find("AlertTutorialEnergyController")));
        }
        assertTrue(onGame(() -> core().getGameManager().getState().getDigger().getCurrentEnergy()) > energy);

        // Also waiting for the energy alert to be gone keeps the next tap from landing on its
        // area.
        waitFor(() -> find("AlertTutorialWarehouseOpenController") != null && find("AlertTutorialEnergyController") == null);
        tap(() -> area(find("AlertTutorialWarehouseOpenController")));
        waitFor(() -> find(ShopBottomTabBar.class).getState() == ShopState.Warehouse);
        assertTrue(onGame(() -> core().getTutorialManager().getState().isWarehouseOpenCompleted()));
        // Restores the finished tutorial so later tests do not meet these steps.
        Ui.ready();
    }

    /** With a new player's coins, the engine-buy step's tap buys the recipe, and the craft step follows. */
    @Test
    public void engineBuyStepBuysTheRecipeWithTheStartingCoins() throws Exception {
        Ui.ready();
        onGame(() -> {
            // No engine recipe bought, and the shop's own engine recipes new (neither crafted nor crafting).
            Recipe[] shop = Ui.field(core().getGameManager().getState(), "shopRecipes");
            for (int i = 0; i < shop.length; i++) {
                shop[i] = shop[i].getPartKind() == PartKind.Engine ? new Recipe(shop[i].getRecipeData()) : shop[i];
            }
            Ui.<List<Recipe>>field(core().getGameManager().getState(), "recipes").removeIf(r -> r.getPartKind() == PartKind.Engine);
            core().getGameManager().getState().getDigger().installPart(RecipeFactory.getInstance().generateById(101).getPart());
            // Spending the whole balance and then adding the configured initial gold leaves
            // exactly a new player's coins, whatever earlier tests earned or spent.
            core().getShopManager().spendCoins(core().getShopManager().getState().getCoins(), null, null);
            core().getShopManager().addCoins(BigInteger.valueOf(GameConfiguration.getInstance().getInitialGold()));
            TutorialState t = (TutorialState) core().getTutorialManager().getState();
            // Only the buy and craft steps reopen; engines-open stays done, so tapping the engine
            // view goes straight to the buy alert.
            t.setEnginesBuyCompleted(false);
            t.setEnginesCraftShowed(false);
            t.setEnginesCraftCompleted(false);
            return null;
        });
        Ui.openTab("Leveling");
        tap(() -> Ui.field(find("EngineViewController"), "button"));
        waitFor(() -> find("AlertTutorialEnginesBuyController") != null);
        tap(() -> area(find("AlertTutorialEnginesBuyController")));
        waitFor(() -> find("AlertTutorialEnginesCraftController") != null);
        // Checked only after the craft alert shows, so the buy has been applied before the assert.
        assertTrue(onGame(() -> core().getGameManager().isRecipeBought(102)));
        Ui.ready();
    }
}
