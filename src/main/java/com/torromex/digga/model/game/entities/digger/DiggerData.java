/*
 * Holds the digger's base stats as read from JSON under the annotated keys.
 * Digger.prepareForRecalculating copies them into its accumulators at the start of every
 * recalculation, so they stay fixed while effects and parts adjust the live stats.
 */
package com.torromex.digga.model.game.entities.digger;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DiggerData {
    /**
     * The JSON keys do not follow the field names, e.g. dig_per_second_dps fills
     * baseWattSpendingSpeed, so keys and fields must be renamed separately.
     */
    @JsonProperty("chests_per_second_cps")
    private double baseChestPerSecond;
    @JsonProperty("energy_capacity")
    private double baseEnergyCapacity;
    @JsonProperty("mineral_capacity")
    private double baseMineralBoxCapacity;
    @JsonProperty("minerals_per_second_mps")
    private double baseMiningSpeed;
    @JsonProperty("permitted_part_level")
    private int basePermittedLevel;
    @JsonProperty("dig_per_second_dps")
    private double baseWattSpendingSpeed;

    public double getBaseChestPerSecond() {
        return baseChestPerSecond;
    }

    public double getBaseEnergyCapacity() {
        return baseEnergyCapacity;
    }

    public double getBaseMineralBoxCapacity() {
        return baseMineralBoxCapacity;
    }

    public double getBaseMiningSpeed() {
        return baseMiningSpeed;
    }

    public int getBasePermittedLevel() {
        return basePermittedLevel;
    }

    public double getBaseWattSpendingSpeed() {
        return baseWattSpendingSpeed;
    }
}
