/*
 * Tracks one owned mineral license: its identifier, the data it came from, and a sell multiplier
 * equal to the data's base multiplier plus a bonus. The bonus is rebuilt in a cycle.
 * prepareForRecalculating zeroes it and opens the cycle, setAdditionalSellMultiplier sets the new
 * bonus, and applyRecalculatedParameters closes the cycle and recomputes the multiplier, so a base
 * of 1.5 plus 0.25 gives 1.75. A BigDecimal copy of the multiplier is cached until the next apply.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class MineralLicense {
    //region Fields
    private float additionalSellMultiplier;

    private BigDecimal bigDecimalSellMultiplier;

    private boolean onRecalculate;
    private MineralLicenseData data;
    @JsonProperty private int identifier;
    private float sellMultiplier;
    //endregion

    //region Constructor
    private MineralLicense() {
    }

    public MineralLicense(MineralLicense mineralLicense) {
        this(mineralLicense, mineralLicense.getData());
    }

    /**
     * Keeps the old license's identifier but takes the base multiplier from the given data; the
     * full cycle run here leaves the bonus at zero.
     */
    public MineralLicense(MineralLicense mineralLicense, MineralLicenseData data) {
        this.data = data;
        identifier = mineralLicense.getIdentifier();
        sellMultiplier = data.getBaseSellMultiplier();
        recalculate();
    }

    public MineralLicense(MineralLicenseData data) {
        this.data = data;
        identifier = data.getIdentifier();
        sellMultiplier = data.getBaseSellMultiplier();
        recalculate();
    }
    //endregion

    //region Private Methods
    private void recalculate() {
        prepareForRecalculating();
        applyRecalculatedParameters();
    }
    //endregion

    //region Public Methods
    public void applyRecalculatedParameters() {
        // Without a preceding prepare call this does nothing, so setting a bonus alone never
        // changes the multiplier.
        if (!onRecalculate) {
            return;
        }
        sellMultiplier = getData().getBaseSellMultiplier() + additionalSellMultiplier;
        // Dropping the cached copy makes getBigDecimalSellMultiplier rebuild it from the new float
        // value.
        bigDecimalSellMultiplier = null;
        onRecalculate = false;
    }
    //endregion

    //region Getters and Setters
    public float getAdditionalSellMultiplier() {
        return additionalSellMultiplier;
    }

    public BigDecimal getBigDecimalSellMultiplier() {
        if (bigDecimalSellMultiplier == null) {
            bigDecimalSellMultiplier = BigDecimal.valueOf(sellMultiplier);
        }

        return bigDecimalSellMultiplier;
    }

    @JsonIgnore
    public MineralLicenseData getData() {
        return data;
    }

    @JsonIgnore
    public int getIdentifier() {
        return identifier;
    }

    @JsonIgnore
    public float getSellMultiplier() {
        return sellMultiplier;
    }

    public void prepareForRecalculating() {
        // Repeated calls within one cycle return early, so bonuses already set after the first
        // call are not wiped.
        if (onRecalculate) {
            return;
        }
        additionalSellMultiplier = 0.f;
        onRecalculate = true;
    }

    public void setAdditionalSellMultiplier(float additionalSellMultiplier) {
        this.additionalSellMultiplier = additionalSellMultiplier;
    }
    //endregion
}
