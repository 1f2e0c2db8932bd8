/*
 * Represents one opened chest and rolls its reward when it is built from a ChestData. The reward
 * depends on live game state from CoreManager: coins per second, current mine level, bought
 * recipes and the minerals the digger has seen. A chest with a recipe holds only that recipe.
 * Otherwise it may hold a minerals pack, and it holds either crystals or coins. The copy
 * constructors take the rolled content as it is, without rolling again.
 */
package com.torromex.digga.model.game.entities.chests;

import com.badlogic.gdx.math.MathUtils;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralFactory;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseFactory;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;
import com.torromex.digga.model.game.entities.recipe.RecipeData;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

public class Chest {
    private int identifier;

    private ChestData data;

    private RecipeData recipeData;
    private MineralsPack mineralsPack;

    private BigInteger coins = BigInteger.ZERO;
    private BigInteger crystals = BigInteger.ZERO;

    public Chest(Chest chest) {
        this(chest, chest.data);
    }

    /**
     * Keeps the identifier and content of the given chest but swaps in other data, so identifier
     * and data may then describe different chests. The recipe and minerals pack objects are
     * shared, not copied.
     */
    public Chest(Chest chest, ChestData chestData) {
        identifier = chest.identifier;
        data = chestData;
        recipeData = chest.recipeData;
        mineralsPack = chest.mineralsPack;
        crystals = chest.crystals;
        coins = chest.coins;
    }

    /**
     * Each call rolls fresh random content.
     */
    public Chest(ChestData chestData) {
        identifier = chestData.getIdentifier();
        data = chestData;

        selectContent(chestData.getBaseCoins(), chestData.getCoinsDelta(),
                chestData.getCrystals(), chestData.getMineralsProbabilities(),
                chestData.isRecipe());
    }

    /**
     * Divides the coin value by the mineral license sell multiplier and rounds up to a whole
     * number, so 100 coins with multiplier 3 give 34. Without a license, the full value is used.
     */
    private MineralsPack createMineralPack(int mineralId, BigInteger coinsValue) {
        BigDecimal coins = new BigDecimal(coinsValue);
        MineralLicense mineralLicense = MineralLicenseFactory.getInstance().getMineralLicenseById(mineralId);
        if (mineralLicense != null) {
            coins = coins.divide(BigDecimal.valueOf(mineralLicense.getSellMultiplier()), 0, RoundingMode.CEILING);
        }

        return new MineralsPack(mineralId, coins);
    }

    private void selectContent(BigInteger baseCoins, BigInteger coinsDelta, BigInteger crystals,
                               Map<Integer, Float> mineralsProbabilities, boolean isRecipe) {
        // The random factor is 0 or 1, so the multiplier is base minus delta or base plus delta: base
        // 10, delta 3 gives 7 or 13 times whole coins per second.
        IGameState gameState = CoreManager.getInstance().getGameManager().getState();
        // Coins per second times the base value, randomly shifted by plus or minus the delta
        BigInteger coinsValue = gameState.getCoinsPerSecond()
                .toBigInteger()
                .multiply(baseCoins.add(coinsDelta.multiply(BigInteger.valueOf(2 * (int) (MathUtils.random() * 2))))
                        .subtract(coinsDelta));

        // Picks the first recipe, in configuration order, whose level the current mine level has
        // reached, that is not bought yet and that RecipeFactory knows. The early return leaves
        // coins and crystals at zero and no minerals pack.
        if (isRecipe) {
            for (ChestRecipeData recipeData : GameConfiguration.getInstance().getChestRecipesData()) {
                if (gameState.getMine().getCurrentLevel().getIdentifier() >= recipeData.getLevel() &&
                        !gameState.isRecipeBought(recipeData.getRecipeIdentifier())) {
                    RecipeData recipe = RecipeFactory.getInstance().getRecipeData(recipeData.getRecipeIdentifier());
                    if (recipe != null) {
                        this.recipeData = recipe;
                        return;
                    }
                }
            }
        }

        if (mineralsProbabilities != null) {
            int mineralId = DiggerHelper.getRandomKeyForProbabilityMap(mineralsProbabilities);

            List<Mineral> appearedMinerals = gameState.getDigger().getMineralBox()
                    .getAppearedMinerals();

            // The chosen key is an offset from the last mineral the player has seen
            if (appearedMinerals != null && appearedMinerals.size() > 0) {
                // For example, last seen mineral 5 and drawn key 2 give mineral 7. If the factory
                // cannot create it, or no mineral has been seen yet, no pack is added.
                mineralId += appearedMinerals.get(appearedMinerals.size() - 1).getIdentifier();

                if (MineralFactory.getInstance().canCreateMineral(mineralId)) {
                    // The pack's value comes from the same coin roll as the coin reward, so a
                    // chest can hold both.
                    mineralsPack = createMineralPack(mineralId, coinsValue);
                }
            }
        }

        // Positive crystals replace the coin reward and leave coins at zero; null or zero crystals
        // give the rolled coins.
        if (crystals != null && crystals.compareTo(BigInteger.ZERO) > 0) {
            this.crystals = crystals;
        } else {
            this.coins = coinsValue;
        }
    }

    public ChestData getChestData() {
        return data;
    }

    public BigInteger getCoins() {
        return coins;
    }

    public BigInteger getCrystals() {
        return crystals;
    }

    public String getIconName() {
        return data.getCaption().startsWith("CHEST_GOLD") ?
                "chest_golden_icon" :
                "chest_normal_icon";
    }

    public MineralsPack getMineralsPack() {
        return mineralsPack;
    }

    public RecipeData getRecipeData() {
        return recipeData;
    }
}
