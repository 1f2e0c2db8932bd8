/*
 * Keeps a process-wide registry of mine boosters keyed by identifier. init must run before
 * getInstance, which otherwise returns null. Each init call replaces the registry, while callers
 * still holding the old instance keep its data.
 */
package com.torromex.digga.model.game.entities.boosters;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MineBoosterFactory {
    private static MineBoosterFactory INSTANCE;

    private Map<Integer, MineBooster> identifierToMineBoosterData;

    private Collection<MineBooster> unmodifiableMineBoosterCollection;

    private MineBoosterFactory(Iterable<MineBooster> mineBoosters) {
        identifierToMineBoosterData = Stream.of(mineBoosters)
                .collect(Collectors.toMap(MineBooster::getIdentifier, s -> s));
    }

    public static MineBoosterFactory getInstance() {
        return INSTANCE;
    }

    public static void init(Iterable<MineBooster> boosterData) {
        INSTANCE = new MineBoosterFactory(boosterData);
    }

    public Collection<MineBooster> getAllMineBoosters() {
        if (unmodifiableMineBoosterCollection == null) {
            // Built lazily on the first call and reused after that; it is a read-only view over
            // the map's values, not a copy.
            unmodifiableMineBoosterCollection = Collections.unmodifiableCollection(identifierToMineBoosterData.values());
        }

        return unmodifiableMineBoosterCollection;
    }

    public MineBooster getDataById(Integer boosterId) {
        // Returns null for an unknown identifier.
        return identifierToMineBoosterData.get(boosterId);
    }
}
