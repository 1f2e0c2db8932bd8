/*
 * Keeps one shared lookup from integer identifier to MineralData. The lookup is built by init from
 * an iterable and reached through getInstance, which returns null until init has run. Callers can
 * test an id, read its data, or get a new Mineral wrapping that data, and unknown ids give null.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class MineralFactory {
    //region Fields
    private static MineralFactory INSTANCE;

    private Map<Integer, MineralData> identifierToMineralData;
    //endregion

    //region Constructor
    private MineralFactory(Iterable<MineralData> mineralsData) {
        // Keyed by each data object's own identifier.
        identifierToMineralData = Stream.of(mineralsData)
                .collect(Collectors.toMap(
                        data -> data.getIdentifier(),
                        data -> data)
                );
    }
    //endregion

    //region Getters and Setters
    public static MineralFactory getInstance() {
        return INSTANCE;
    }
    //endregion

    //region Static Methods
    public static void init(Iterable<MineralData> mineralsData) {
        INSTANCE = new MineralFactory(mineralsData);
    }
    //endregion

    //region Public Methods
    public boolean canCreateMineral(int identifier) {
        return getDataById(identifier) != null;
    }

    public MineralData getDataById(Integer identifier) {
        return identifierToMineralData.get(identifier);
    }

    public Mineral getMineralById(int identifier) {
        MineralData mineralData = getDataById(identifier);
        // Each call builds a separate Mineral, so callers never share an instance.
        return mineralData == null ? null : new Mineral(mineralData);
    }
    //endregion
}
