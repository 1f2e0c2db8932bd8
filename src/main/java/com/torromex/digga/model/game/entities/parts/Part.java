/*
 * Part holds a digger part's effective power and energy per second, each derived from its PartData
 * base value plus a temporary bonus. Subclasses supply the effect on a Digger and the stat
 * captions. Recalculation is a two-step window: prepareForRecalculating zeroes the bonuses,
 * callers set new ones, and applyRecalculatedParameters folds them into power and energy per
 * second. Builder picks the concrete subclass from the caption prefix in PartData.
 */
package com.torromex.digga.model.game.entities.parts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.digga.model.game.entities.digger.Digger;

import java.util.Locale;

/**
 * Id.CLASS writes the fully qualified class name under "__class" and reads it back to choose the
 * subclass when deserializing.
 */
@JsonTypeInfo(
        property = "__class",
        use = JsonTypeInfo.Id.CLASS)
public abstract class Part {
    public static final int PARTS_COUNT = 6;
    /**
     * Extra power on top of the base power. It is reset by prepareForRecalculating()
     * and added to the base power by applyRecalculatedParameters().
     */
    private double additionalPower;
    private double additionalEnergyPerSec;
    private double energyPerSec;
    private double power;
    /**
     * This flag is true only between prepareForRecalculating and applyRecalculatedParameters. Both
     * methods test it, so repeating either call has no effect.
     */
    private boolean onRecalculate;

    /**
     * The first %s is the kind name and the second is the lower-cased caption. Kind drill with
     * caption PART_DRILL_1 gives sprites/digger/drill/digger_part_drill_1.png.
     */
    private static final String TEXTURE_FULL_PATH_TEMPLATE = "sprites/digger/%s/digger_%s.png";

    @JsonProperty("id")
    private int identifier;

    private PartData baseData;

    /**
     * Leaves baseData null and all numbers at zero.
     */
    protected Part() {

    }

    /**
     * Copy constructor
     */
    protected Part(Part other)
    {
        // The copy is rebuilt from the same PartData object, so the source's bonuses are not
        // carried over. The clone starts at base power and base energy per second.
        this(other.baseData);
    }

    protected Part(PartData baseData)
    {
        this.baseData = baseData;
        identifier = baseData.getIdentifier();
        // Running prepare and then apply right away sets power and energy per second to the
        // PartData base values, because both bonuses were just reset to zero.
        prepareForRecalculating();
        applyRecalculatedParameters();
    }

    static class Builder
    {
        private PartData partData;
        public PartData getPartData(){
            return partData;
        }

        Builder setPartData(PartData partData) {
            this.partData = partData;
            return this;
        }

        Part build()
        {
            // Returns null when the data is null, its caption is null, or no prefix matches. No
            // subclass is built for None.
            Part part = null;
            if( partData != null )
            {
                String caption = partData.getCaption();
                if( caption != null )
                {
                    // Matching is by prefix and case-sensitive, so "PART_ENGINE_3" builds an
                    // EnginePart but "part_engine_3" builds nothing.
                    if( caption.startsWith("PART_ENGINE") )
                        part = new EnginePart(partData);
                    else if( caption.startsWith("PART_DRILL") )
                        part = new DrillPart(partData);
                    else if( caption.startsWith("PART_SCOOP") )
                        part = new ScoopPart(partData);
                    else if( caption.startsWith("PART_CONTAINER") )
                        part = new ContainerPart(partData);
                    else if( caption.startsWith("PART_BATTERY") )
                        part = new BatteryPart(partData);
                }
            }
            return part;
        }
    }

    public abstract void apply(Digger digger);

    public void prepareForRecalculating() {
        // The guard means a second call before apply does not wipe bonuses set after the first
        // call.
        if(!onRecalculate)
        {
            additionalPower = 0.0;
            additionalEnergyPerSec = 0.0;
            onRecalculate = true;
        }
    }

    public void applyRecalculatedParameters() {
        if(onRecalculate)
        {
            // Base power 1.0 plus additional power 0.25 gives power 1.25. Without a prior prepare,
            // this method changes nothing.
            setPower(baseData.getBasePower() + getAdditionalPower());
            setEnergyPerSec(baseData.getBaseEnergyPerSec() + getAdditionalEnergyPerSec());
            onRecalculate = false;
        }
    }
    //Property functions

    @JsonIgnore
    public double getPower() {
        return power;
    }

    @JsonIgnore
    private void setPower(double power) {
        this.power = power;
    }

    @JsonIgnore
    public void setAdditionalPower(double additionalPower) {
        this.additionalPower = additionalPower;
    }

    @JsonIgnore
    public double getAdditionalPower() {
        return additionalPower;
    }

    @JsonIgnore
    public double getEnergyPerSec() {
        return energyPerSec;
    }

    @JsonIgnore
    private void setEnergyPerSec(double energyPerSec) {
        this.energyPerSec = energyPerSec;
    }

    @JsonIgnore
    public double getAdditionalEnergyPerSec() {
        return additionalEnergyPerSec;
    }

    @JsonIgnore
    public void setAdditionalEnergyPerSec(double addEnergyPerSec) {
        this.additionalEnergyPerSec = addEnergyPerSec;
    }

    @JsonIgnore
    public PartData getPartData() {
        return baseData;
    }

    @JsonIgnore
    public int getIdentifier() {
        return identifier;
    }

    public static String generateTitleFromKind(PartKind partKind) {
        // Drill (value 2) gives "PART_2". These keys use the numeric value, while Builder matches
        // named caption prefixes.
        return String.format("PART_%d", partKind.getValue());
    }
    public static String generateDescriptionFromKind(PartKind partKind) {
        return String.format("PART_%d_DESC", partKind.getValue());
    }

    public abstract Part clone();

    @JsonIgnore
    public abstract PartKind getPartKind();
    public abstract String getAdditionalStatTitle(Digger digger);
    public abstract String getBaseStatTitle(Digger digger);

    @JsonIgnore
    public boolean isHasAdditionalPower() {
        // Only a strictly positive bonus counts; zero or a negative value reads as no bonus.
        return additionalPower > 0;
    }

    @JsonIgnore
    public final String getDiggerTextureName() {
        // Throws NullPointerException if the caption is null, since it is lower-cased before
        // formatting.
        return String.format(TEXTURE_FULL_PATH_TEMPLATE, this.getPartKind().getName(), this.getPartData().getCaption().toLowerCase(Locale.ROOT));
    }
}
