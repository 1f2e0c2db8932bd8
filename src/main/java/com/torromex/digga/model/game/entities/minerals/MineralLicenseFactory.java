/*
 * Keeps one shared lookup from integer identifier to MineralLicenseData. The lookup is built by
 * init and reached through getInstance, which returns null until init has run. The data itself
 * stays private, so callers only ever receive licenses built from it.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class MineralLicenseFactory {
    //region Fields
    private static MineralLicenseFactory INSTANCE;

    private Map<Integer, MineralLicenseData> identifierToMineralLicenseData;
    //endregion

    //region Constructor
    private MineralLicenseFactory(Iterable<MineralLicenseData> licensesData) {
        // Keyed by each data object's own identifier.
        identifierToMineralLicenseData = Stream.of(licensesData)
                .collect(Collectors.toMap(
                        data -> data.getIdentifier(),
                        data -> data)
                );
    }
    //endregion

    //region Private Methods
    private MineralLicenseData getDataById(Integer identifier) {
        return identifierToMineralLicenseData.get(identifier);
    }
    //endregion

    //region Getters and Setters
    public static MineralLicenseFactory getInstance() {
        return INSTANCE;
    }
    //endregion

    //region Static Methods
    public static void init(Iterable<MineralLicenseData> licensesData) {
        INSTANCE = new MineralLicenseFactory(licensesData);
    }
    //endregion

    //region Public Methods
    public MineralLicense getMineralLicenseById(int identifier) {
        MineralLicenseData mineralLicenseData = getDataById(identifier);
        // Returns a new MineralLicense on each call with its multiplier at the base value, so
        // callers never share recalculation state; an unknown id gives null.
        return mineralLicenseData == null ? null : new MineralLicense(mineralLicenseData);
    }
    //endregion
}
