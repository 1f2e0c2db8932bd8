package com.torromex.digga.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.alerts.digger.AlertDiggerInfoController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.actors.shop.ShopMainController;
import com.torromex.digga.controller.actors.shop.parts.PartsShopController;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

import static com.torromex.digga.ui.Ui.core;
import static com.torromex.digga.ui.Ui.field;
import static com.torromex.digga.ui.Ui.find;
import static com.torromex.digga.ui.Ui.onGame;
import static com.torromex.digga.ui.Ui.tap;
import static com.torromex.digga.ui.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop tabs opened from the bottom bar, and what a player buys in them. */
public class ShopUiTest {
    @Before
    public void ready() throws Exception {
        Ui.ready();
    }

    /** The row of a recipe in the parts list, of the named row type, or null. */
    private static Group row(String type, Recipe recipe) {
        for (Group row : Ui.all(find(PartsShopController.class), type)) {
            if (field(row, "recipe") == recipe) {
                return row;
            }
        }
        return null;
    }

    /**
     * Leveling tab: a part kind opens its parts list. Short of coins, the buy button offers the
     * recipe for crystals instead; it is then crafted for crystals and installed on the digger,
     * and back returns to the tab.
     */
    @Test
    public void partsListBuysCraftsAndInstallsAPart() throws Exception {
        // A part the digger may take; one left half-way by an earlier game is taken up where it is.
        Recipe recipe = onGame(() -> {
            Recipe found = null;
            for (Recipe r : core().getGameManager().getState().getAvailableRecipesInShop()) {
                if (r.getPartKind() != PartKind.Container && r.getRecipeData().getPrice().signum() > 0
                        && !core().getGameManager().getState().getDigger().isPartInstalled(r.getRecipeData().getPartIdentifier())
                        && r.getPart().getPartData().getLevel() <= core().getGameManager().getState().getDigger().getPermittedPartLevel()
                        && (found == null || !core().getGameManager().isRecipeBought(r))) {
                    found = r;
                }
            }
            return found;
        });
        onGame(() -> {
            core().getShopManager().spendCoins(core().getShopManager().getState().getCoins(), null, null);
            core().getShopManager().addCrystals(recipe.getRecipeData().getPriceInCrystal()
                    .add(recipe.getRecipeData().getCraftingPriceInCrystal()));
            return null;
        });
        Ui.openTab("Leveling");
        tap(() -> field(find(recipe.getPartKind().name() + "ViewController"), "button"));
        waitFor(() -> find(PartsShopController.class) != null && !find(PartsShopController.class).hasActions());

        if (!onGame(() -> core().getGameManager().isRecipeBought(recipe))) {
            BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
            tap(() -> field(row("SellDefaultRecipeController", recipe), "buyCoinsButton"));
            tap(() -> field(find("AlertNoGoldController"), "crystalButton"));
            assertTrue(onGame(() -> core().getGameManager().isRecipeBought(recipe)));
            assertEquals(crystals.subtract(recipe.getRecipeData().getPriceInCrystal()), onGame(() -> core().getShopManager().getState().getCrystals()));
        }
        if (!onGame(recipe::isCrafted)) {
            tap(() -> field(row("CraftRecipeController", recipe), "crystalCraftButton"));
            waitFor(recipe::isCrafted);
        }
        tap(() -> field(row("ReadyRecipeController", recipe), "installButton"));
        waitFor(() -> core().getGameManager().getState().getDigger().isPartInstalled(recipe.getRecipeData().getPartIdentifier()));
        // The digger shows off its new part; a tap puts it away.
        waitFor(() -> find(AlertDiggerInfoController.class) != null
                && !Ui.<Boolean>field(find(AlertDiggerInfoController.class), "animated"));
        tap(() -> find(AlertDiggerInfoController.class));
        waitFor(() -> find(AlertController.class) == null);

        tap(() -> field(find(ShopMainController.class), "backTabButton"));
        waitFor(() -> find(PartsShopController.class) == null);
        Ui.closeShop();
    }

    /** Containers: the rare recipe's button takes the crystals it shows. */
    @Test
    public void rareRecipeTakesTheCrystalsItShows() throws Exception {
        Recipe rare = onGame(() -> {
            for (Recipe r : Ui.<Recipe[]>field(core().getGameManager().getState(), "shopRecipes")) {
                if (r.getRecipeData().getPrice().signum() == 0 && r.getRecipeData().getPriceInCrystal().signum() > 0) {
                    for (int id : r.getRecipeData().getRequiredRecipes()) {
                        if (!core().getGameManager().isRecipeBought(id)) {
                            Recipe need = RecipeFactory.getInstance().generateById(id);
                            core().getShopManager().addCrystals(need.getRecipeData().getPriceInCrystal());
                            core().getGameManager().buyRecipeWithCrystal(need, null, null);
                        }
                    }
                    core().getShopManager().addCrystals(r.getRecipeData().getPriceInCrystal());
                    return r;
                }
            }
            return null;
        });
        Ui.openTab("Warehouse");
        tap(() -> Ui.all(find("WarehouseUpgradeController"), Button.class).get(0));
        waitFor(() -> find(PartsShopController.class) != null && !find(PartsShopController.class).hasActions());
        BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
        String shown = onGame(() -> Ui.<Label>field(row("SellRareRecipeController", rare), "buyCrystalPriceLabel").getText().toString());
        tap(() -> field(row("SellRareRecipeController", rare), "buyCrystalButton"));
        assertEquals(crystals.subtract(new BigInteger(shown)), onGame(() -> core().getShopManager().getState().getCrystals()));
        tap(() -> field(find(ShopMainController.class), "backTabButton"));
        waitFor(() -> find(PartsShopController.class) == null);
        Ui.closeShop();
    }

    /**
     * Power-ups tab: an artifact is bought for coins; one that costs crystals the player lacks
     * sends them to the crystal shop, whose packs the desktop store does not sell.
     */
    @Test
    public void artifactsTabBuysForCoinsAndSendsToTheCrystalShop() throws Exception {
        Artifact[] pick = onGame(() -> {
            Artifact[] found = new Artifact[2];
            for (Artifact a : core().getGameManager().getState().getAvailableArtifacts()) {
                int i = a.getArtifactData().getCoinsPrice().signum() > 0 ? 0 : 1;
                if (found[i] == null && (i == 0 || a.getArtifactData().getCrystalPrice().signum() > 0)) {
                    found[i] = a;
                }
            }
            core().getShopManager().addCoins(found[0].getArtifactData().getCoinsPrice());
            core().getShopManager().spendCrystals(core().getShopManager().getState().getCrystals(), null, null);
            return found;
        });
        Ui.openTab("Artifacts");
        BigInteger coins = onGame(() -> core().getShopManager().getState().getCoins());
        tap(() -> buyButton(pick[0], "coins"));
        waitFor(() -> core().getGameManager().getState().getBoughtArtifacts().containsKey(pick[0].getIdentifier()));
        assertEquals(coins.subtract(pick[0].getArtifactData().getCoinsPrice()), onGame(() -> core().getShopManager().getState().getCoins()));

        tap(() -> buyButton(pick[1], "crystal"));
        Group shop = onGame(() -> find("AlertCrystalShopController"));
        tap(() -> packButton(shop));
        // the shop holds the loader until the store answers
        waitFor(() -> !Loader.getInstance().containsRequester(shop));
        assertEquals(BigInteger.ZERO, onGame(() -> core().getShopManager().getState().getCrystals()));
        tap(() -> Ui.drawn(find("AlertCrystalShopController"), "navigation_button_close").get(0));
        waitFor(() -> find(AlertController.class) == null);
        assertTrue(onGame(() -> !core().getGameManager().getState().getBoughtArtifacts().containsKey(pick[1].getIdentifier())));
        Ui.closeShop();
    }

    /** The buy button of the first crystal pack listed under the root. */
    private static Actor packButton(Group root) {
        return Ui.all(Ui.all(root, "ShopItemElement").get(0), TintFixedSizeButton.class).get(0);
    }

    /** The shown buy button ("coins" or "crystal") on an artifact's row. */
    private static Actor buyButton(Artifact artifact, String currency) {
        for (Group row : Ui.all(find(ShopMainController.class), "ArtifactElement")) {
            if (field(row, "artifact") == artifact) {
                Actor full = field(row, currency + "FullButton");
                return full.isVisible() ? full : field(row, currency + "HalfButton");
            }
        }
        return null;
    }

    /** The row's invisible touch area: its child of exactly that plain type. */
    private static Actor bare(Group row, Class<?> type) {
        for (Actor a : row.getChildren()) {
            if (a.getClass() == type) {
                return a;
            }
        }
        return null;
    }

    /** The warehouse row (of the named type) of a mineral, or null. */
    private static Group mineralRow(String type, int mineral) {
        for (Group row : Ui.all(find(ShopMainController.class), type)) {
            if (Ui.<Mineral>field(row, "mineral").getIdentifier() == mineral) {
                return row;
            }
        }
        return null;
    }

    private static BigDecimal amount(int mineral) {
        return core().getGameManager().getState().getDigger().getMineralBox().getAmountOfMineral(mineral);
    }

    /** Puts a few of each of three minerals in the box: clay (licensed) and two without licence. */
    private static int[] fillBox() throws Exception {
        return onGame(() -> {
            // licences other tests bought are taken back, as WarehouseTest does
            Ui.<Map<Integer, ?>>field(core().getGameManager().getState(), "licenseIdToLicense").keySet().removeIf(id -> id > 1);
            int[] ids = {1, 0, 0};
            for (int id = 2; id <= 5; id++) {
                if (core().getGameManager().getState().getLicenseById(id) == null) {
                    ids[ids[1] == 0 ? 1 : 2] = id;
                }
            }
            for (int id = 1; id <= 5; id++) {
                core().getGameManager().throwAwayMineral(id);
            }
            for (int id : ids) {
                core().getGameManager().addMineral(id, BigDecimal.valueOf(3));
            }
            return ids;
        });
    }

    /**
     * Warehouse tab: clay is sold, a licence bought for coins lets a mineral be sold, and another
     * is thrown away through the option sheet.
     */
    @Test
    public void warehouseSellsLicensesAndThrowsAwayMinerals() throws Exception {
        int[] ids = fillBox();
        onGame(() -> {
            core().getShopManager().addCoins(BigInteger.valueOf(100000));
            return null;
        });
        Ui.openTab("Warehouse");
        BigInteger coins = onGame(() -> core().getShopManager().getState().getCoins());
        tap(() -> field(mineralRow("LicensedMineralElement", ids[0]), "sellButton"));
        waitFor(() -> amount(ids[0]).signum() == 0);
        assertTrue(onGame(() -> core().getShopManager().getState().getCoins().compareTo(coins) > 0));

        tap(() -> field(mineralRow("UnlicensedMineralElement", ids[1]), "buyCoinsButton"));
        waitFor(() -> core().getGameManager().getState().getLicenseById(ids[1]) != null);
        tap(() -> field(mineralRow("LicensedMineralElement", ids[1]), "sellButton"));
        waitFor(() -> amount(ids[1]).signum() == 0);

        tap(() -> bare(mineralRow("UnlicensedMineralElement", ids[2]), Actor.class));
        Ui.tapOption(LocalizationManager.get("WAREHOUSE_THROW_AWAY_TITLE"));
        assertEquals(0, onGame(() -> amount(ids[2]).signum()).intValue());
        Ui.closeShop();
    }

    /**
     * Warehouse tab: a mineral's row lists the recipes that need it and opens the parts list of
     * the one picked; the upgrade button opens the containers.
     */
    @Test
    public void warehouseLeadsToThePartsShop() throws Exception {
        fillBox();
        // A recipe bought and waiting for clay.
        onGame(() -> {
            for (Recipe r : core().getGameManager().getState().getAvailableRecipesInShop()) {
                if (!core().getGameManager().isRecipeBought(r) && r.getMineralPack().getAmountOfMineral(1).signum() > 0) {
                    core().getShopManager().addCrystals(r.getRecipeData().getPriceInCrystal());
                    core().getGameManager().buyRecipeWithCrystal(r, null, null);
                    break;
                }
            }
            return null;
        });
        Ui.openTab("Warehouse");
        tap(() -> bare(mineralRow("LicensedMineralElement", 1), Widget.class));
        waitFor(() -> Ui.<Boolean>field(ActionSheet.getInstance(), "showed"));
        // The lowest option, nearest the thumb (a long list runs off the top of the screen).
        String option = onGame(() -> {
            String last = null;
            for (Label l : Ui.all(Ui.<Group>field(ActionSheet.getInstance(), "root"), Label.class)) {
                last = l.getText().toString().contains(": ") ? l.getText().toString() : last;
            }
            return last;
        });
        Ui.tapOption(option);
        waitFor(() -> find(PartsShopController.class) != null && !find(PartsShopController.class).hasActions());
        tap(() -> field(find(ShopMainController.class), "backTabButton"));
        waitFor(() -> find(PartsShopController.class) == null);

        tap(() -> Ui.all(find("WarehouseUpgradeController"), Button.class).get(0));
        waitFor(() -> find(PartsShopController.class) != null && !find(PartsShopController.class).hasActions());
        assertEquals(PartKind.Container, onGame(() -> Ui.field(find(PartsShopController.class), "partKind")));
        tap(() -> field(find(ShopMainController.class), "backTabButton"));
        waitFor(() -> find(PartsShopController.class) == null);
        Ui.closeShop();
    }

    /**
     * Store tab: the daily bonus pays its crystals once, a crystal pack bought on the desktop store
     * credits nothing, and the referral strip opens the referral alert.
     */
    @Test
    public void storeTabTakesTheDailyBonusAndSellsNothingUnpaid() throws Exception {
        onGame(() -> {
            Ui.set(core().getShopManager().getState(), "hasDailyBonusDate", false);
            return null;
        });
        Ui.openTab("Store");
        BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
        BigInteger award = onGame(() -> core().getShopManager().getState().getDailyBonusCrystalsAward());
        tap(() -> field(find("DailyBonusElement"), "takeButton"));
        waitFor(() -> !core().getShopManager().getState().isDailyBonusReady());
        assertEquals(crystals.add(award), onGame(() -> core().getShopManager().getState().getCrystals()));

        Group store = onGame(() -> find("StoreShopController"));
        tap(() -> packButton(find(ShopMainController.class)));
        waitFor(() -> !Loader.getInstance().containsRequester(store));
        assertEquals(crystals.add(award), onGame(() -> core().getShopManager().getState().getCrystals()));

        tap(() -> Ui.all(find("ReferralsShareElement"), Button.class).get(0));
        waitFor(() -> find("AlertReferalsController") != null && Ui.<Boolean>field(find("AlertReferalsController"), "canCloseAlert"));
        tap(() -> field(find("AlertReferalsController"), "background"));
        waitFor(() -> find(AlertController.class) == null);
        Ui.closeShop();
    }
}
