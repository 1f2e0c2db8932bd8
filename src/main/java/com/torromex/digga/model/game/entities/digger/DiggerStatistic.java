/*
 * Builds a snapshot of a digger's drill, scoop, battery and container stats and its permitted part
 * level, and turns one stat at a time into display text. from looks up each part by kind and
 * multiplies the part's base power, and separately its additional power, by the matching base rate
 * in the digger's data. The two string methods then format either the base figure or the
 * additional figure for one part kind, followed by a localized label. No setters are exposed, so
 * the values describe the digger only as it was when from ran.
 */
package com.torromex.digga.model.game.entities.digger;

import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

public class DiggerStatistic {

    /**
     * Drill base power times the digger's base watt spending speed; stays 0 when no drill is
     * fitted.
     */
    private double baseWps;
    private double baseMps;
    private double baseEnergyCapacity;
    private double baseContainerCapacity;
    /**
     * Same product but built from the part's additional power, e.g. additional power 0.5 and
     * spending speed 4 give 2.0.
     */
    private double additionalWps;
    private double additionalMps;
    private double additionalEnergyCapacity;
    private double additionalContainerCapacity;
    /**
     * Taken from the digger's permitted part level, not from any engine part.
     */
    private int engineLevel;

    /**
     * Private so instances come only from from; every double starts at 0 and stays 0 for any part
     * kind the digger lacks.
     */
    private DiggerStatistic() {
    }

    /**
     * Creates statistic object from digger
     *
     * @param digger the {@link Digger} object to get statistic from.
     * @return Statistic object filled with digger stats.
     */
    public static DiggerStatistic from(Digger digger) {
        DiggerStatistic result = new DiggerStatistic();

        // Each of the four blocks follows this shape; a missing part leaves both its base and
        // additional value at 0.
        final Part drillPart = digger.getPartByKind(PartKind.Drill);
        if (drillPart != null) {
            result.baseWps = drillPart.getPartData().getBasePower() * digger.getDiggerData().getBaseWattSpendingSpeed();
            result.additionalWps = drillPart.getAdditionalPower() * digger.getDiggerData().getBaseWattSpendingSpeed();
        }

        final Part scoopPart = digger.getPartByKind(PartKind.Scoop);
        if (scoopPart != null) {
            result.baseMps = scoopPart.getPartData().getBasePower() * digger.getDiggerData().getBaseMiningSpeed();
            result.additionalMps = scoopPart.getAdditionalPower() * digger.getDiggerData().getBaseMiningSpeed();
        }

        final Part batteryPart = digger.getPartByKind(PartKind.Battery);
        if (batteryPart != null) {
            result.baseEnergyCapacity = batteryPart.getPartData().getBasePower() * digger.getDiggerData().getBaseEnergyCapacity();
            result.additionalEnergyCapacity = batteryPart.getAdditionalPower() * digger.getDiggerData().getBaseEnergyCapacity();
        }

        final Part containerPart = digger.getPartByKind(PartKind.Container);
        if (containerPart != null) {
            result.baseContainerCapacity = containerPart.getPartData().getBasePower() * digger.getDiggerData().getBaseMineralBoxCapacity();
            result.additionalContainerCapacity = containerPart.getAdditionalPower() * digger.getDiggerData().getBaseMineralBoxCapacity();
        }

        // Engine has no multiplied stat here, only this level, which generateBaseStatString prints
        // as an integer.
        result.engineLevel = digger.getPermittedPartLevel();

        return result;
    }

    /**
     * Creates a string to display a {@link DiggerStatistic} object for a given {@link PartKind}.
     * Returns null if the object doesn't have field equivalent for a given part kind.
     *
     * @param partKind the part kind to handle
     * @return text containing the stats
     */
    public String generateAdditionalStatString(PartKind partKind) {
        // Stays null for Engine and for any kind whose additional value is 0 or negative; a null
        // partKind throws NullPointerException at the switch.
        String statText = null;

        switch (partKind) {
            case Engine:
                break;
            case Drill:
                // The > 0 check means an unboosted part gives null rather than a 0.00 line, so
                // callers must handle null.
                if (additionalWps > 0)
                    statText = String.format("%.2f %s",
                            additionalWps,
                            LocalizationManager.get("DIGGER_DRILL"));
                break;
            case Scoop:
                if (additionalMps > 0)
                    statText = String.format("%.2f %s",
                            additionalMps,
                            LocalizationManager.get("DIGGER_MPS"));
                break;
            case Battery:
                if (additionalEnergyCapacity > 0)
                    statText = String.format("%.2f %s",
                            additionalEnergyCapacity,
                            LocalizationManager.get("DIGGER_ENERGY_CAP"));
                break;
            case Container:
                // Container capacity uses CurrencyHelper's letter formatting, upper-cased, instead
                // of two decimals like the other kinds.
                if (additionalContainerCapacity > 0)
                    statText = String.format("%s %s",
                            CurrencyHelper.getLetterFormattedAmount(additionalContainerCapacity).toUpperCase(),
                            LocalizationManager.get("DIGGER_CONTAINER"));
                break;
        }
        return statText;
    }

    /**
     * Creates a string to display a {@link DiggerStatistic} object for a given {@link PartKind}.
     * Returns null if the object doesn't have field equivalent for a given part kind.
     *
     * @param partKind part kind to handle
     * @return text containing the stats
     */
    public String generateBaseStatString(PartKind partKind) {
        String statText = null;

        // Unlike the additional variant, each listed kind always gets text here, even when its
        // value is 0.
        switch (partKind) {
            case Engine:
                // Engine is the only kind printed with %d, since its value is the integer part
                // level.
                statText = String.format("%d %s", engineLevel, LocalizationManager.get("DIGGER_LEVEL"));
                break;
            case Drill:
                statText = String.format("%.2f %s", baseWps, LocalizationManager.get("DIGGER_DRILL"));
                break;
            case Scoop:
                statText = String.format("%.2f %s", baseMps, LocalizationManager.get("DIGGER_MPS"));
                break;
            case Battery:
                statText = String.format("%.2f %s", baseEnergyCapacity, LocalizationManager.get("DIGGER_ENERGY_CAP"));
                break;
            case Container:
                statText = String.format("%s %s", CurrencyHelper.getLetterFormattedAmount(baseContainerCapacity).toUpperCase(), LocalizationManager.get("DIGGER_CONTAINER"));
                break;
        }
        return statText;
    }

    public double getAdditionalContainerCapacity() {
        return additionalContainerCapacity;
    }

    public double getAdditionalEnergyCapacity() {
        return additionalEnergyCapacity;
    }

    public double getAdditionalMps() {
        return additionalMps;
    }

    public double getAdditionalWps() {
        return additionalWps;
    }

    public double getBaseContainerCapacity() {
        return baseContainerCapacity;
    }

    public double getBaseEnergyCapacity() {
        return baseEnergyCapacity;
    }

    public double getBaseMps() {
        return baseMps;
    }

    public double getBaseWps() {
        return baseWps;
    }

    public int getEngineLevel() {
        return engineLevel;
    }
}
