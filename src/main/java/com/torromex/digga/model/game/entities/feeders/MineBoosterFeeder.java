/*
 * Picks the next mine booster by a weighted random draw over each booster's probability, keyed by
 * identifier. It also returns a randomized delay until the next booster, based on the shared
 * configuration.
 */
package com.torromex.digga.model.game.entities.feeders;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.math.MathUtils;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.boosters.MineBooster;
import com.torromex.digga.model.game.entities.boosters.MineBoosterFactory;

import java.util.Map;

public class MineBoosterFeeder {
    private Map<Integer, Float> idToProbability;

    public MineBoosterFeeder() {
        // The map is built once per feeder from the boosters the factory returns at construction.
        idToProbability = Stream.of(MineBoosterFactory.getInstance().getAllMineBoosters())
                .collect(Collectors.toMap(MineBooster::getIdentifier, MineBooster::getProbability));
    }

    public MineBooster getNextMineBoosterData() {
        int mineBoosterId = DiggerHelper.getRandomKeyForProbabilityMap(idToProbability);
        return MineBoosterFactory.getInstance().getDataById(mineBoosterId);
    }

    public float getTimeToNextAppearance() {
        GameConfiguration gameConfigurations = GameConfiguration.getInstance();
        // Example: appearTime 30 with delta 5 gives a delay in [25, 35).
        return gameConfigurations.getMineBoosterCommonData().getAppearTime()
                + gameConfigurations.getMineBoosterCommonData().getAppearTimeDelta() * MathUtils.random(-1f, 1f); // ~ [ -delta, delta )
    }
}
