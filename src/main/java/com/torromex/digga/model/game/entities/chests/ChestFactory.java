/*
 * Holds chest definitions keyed by identifier in a singleton and builds Chest objects from them.
 * init must set the singleton before getInstance returns anything but null.
 */
package com.torromex.digga.model.game.entities.chests;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class ChestFactory {
    private static ChestFactory INSTANCE;

    private Map<Integer, ChestData> identifierToChestData;

    private ChestFactory(Iterable<ChestData> chestsData) {
        identifierToChestData = Stream.of(chestsData).collect(Collectors.toMap(ChestData::getIdentifier, s -> s));
    }

    private ChestData getDataById(Integer chestId) {
        return identifierToChestData.get(chestId);
    }

    public static ChestFactory getInstance() {
        return INSTANCE;
    }

    public static void init(Iterable<ChestData> chestsData) {
        INSTANCE = new ChestFactory(chestsData);
    }

    public Chest getChestById(int id) {
        ChestData chestData = getDataById(id);

        // Each call makes a new Chest, rolling fresh content from the current game state; an
        // unknown id gives null.
        return chestData == null ? null : new Chest(chestData);
    }
}
