package com.torromex.digga.model.game.entities.feeders;

import com.badlogic.gdx.math.MathUtils;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.ClickableMineralsData;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.level.MetaLevel;
import com.torromex.digga.model.game.entities.minerals.MineralData;
import com.torromex.digga.model.game.entities.minerals.MineralFactory;
import com.torromex.digga.model.game.entities.minerals.MineralSource;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class MineralFeeder {

    private float timeBetweenMinerals;

    private BigDecimal minAmount, maxAmount;

    private BigDecimal amountCoefficient;

    /**
     * Empty until update runs. It is refilled on every update.
     */
    private Map<Integer, Float> probabilities = new HashMap<>();

    private GameManager gameManager;

    public MineralFeeder() {
        ClickableMineralsData clickableMineralsData = GameConfiguration.getInstance().getClickableMineralsData();

        timeBetweenMinerals = clickableMineralsData.getMineralsTimeBetween();
        minAmount = BigDecimal.valueOf(clickableMineralsData.getMineralsAmountCapMin());
        maxAmount = BigDecimal.valueOf(clickableMineralsData.getMineralsAmountCapMax());
        // This may be null. getPackMineralsAmount then replaces it with ONE on first use.
        amountCoefficient = clickableMineralsData.getMineralsAmountCapCoefficient();
    }

    // Generates how much minerals of certain type will appear
    private BigDecimal getPackMineralsAmount(int mineralId) {
        BigDecimal amount;

        if (amountCoefficient == null) {
            amountCoefficient = BigDecimal.ONE;
        }

        // Coins per second scaled by the amount coefficient
        BigDecimal coinsPerSecond = getGameManager().getState().getCoinsPerSecond()
                .multiply(amountCoefficient);

        // Value of the chosen mineral
        MineralData mineralData = MineralFactory.getInstance().getDataById(mineralId);

        // CoinsPerSecond divide by minerals.cost -> Minerals per second
        amount = coinsPerSecond.divide(BigDecimal.valueOf(mineralData.getValue()), 0, RoundingMode.CEILING);

        // The minimum is applied before the maximum, so if min exceeds max the result is max.
        if (amount.compareTo(minAmount) < 0) {
            amount = minAmount;
        }

        if (amount.compareTo(maxAmount) > 0) {
            amount = maxAmount;
        }

        return amount;
    }

    public GameManager getGameManager() {
        // Cached after the first lookup and never refreshed.
        if (gameManager == null) {
            gameManager = CoreManager.getInstance().getGameManager();
        }
        return gameManager;
    }

    /**
     * Generates what mineral pack will appear
     * Or null, if nothing was spawned
     *
     * @return Next minerals pack
     */
    public MineralsPack getNextMineralsPack() {
        int mineralsId = DiggerHelper.getRandomKeyForProbabilityMap(probabilities);

        // A negative id means no mineral was chosen, so no pack is spawned.
        return mineralsId < 0 ? null : new MineralsPack(mineralsId, getPackMineralsAmount(mineralsId));
    }

    /**
     * Generates time to minerals pack appearance
     *
     * @return time to minerals pack appearance
     */
    public float getTimeToNextAppearance() {
        // 0.1 - minimal mineral appearance time
        return Math.max(0.1f, timeBetweenMinerals * MathUtils.random(1f, 1.5f));
    }

    public void update(MetaLevel level) {
        // Cleared so that minerals from the previous level don't carry over.
        probabilities.clear();

        // Starting at 0 means a level with no sources uses 0 as the base id.
        int maxMineralId = 0;

        for (MineralSource mineralSource : level.getMineralSources()) {
            if (mineralSource.getMineralId() > maxMineralId) {
                maxMineralId = mineralSource.getMineralId();
            }
        }

        // Minerals probabilities from the game configuration, keyed by offset from the highest mineral id on the level
        Map<Integer, Float> mineralsProbabilities = GameConfiguration.getInstance().getClickableMineralsData().getMineralsProbabilities();

        MineralFactory mineralFactory = MineralFactory.getInstance();

        // Keep only the offsets that point to an existing mineral
        for (Map.Entry<Integer, Float> entry : mineralsProbabilities.entrySet()) {
            int key = entry.getKey();
            // For example, with a highest id of 7, offset -1 gives mineral 6. Offset 1 gives 8,
            // which is kept only if the factory knows it.
            int mineralId = maxMineralId + key;

            if (mineralFactory.getMineralById(mineralId) != null) {
                probabilities.put(mineralId, entry.getValue());
            }
        }
    }
}
