/*
 * Stores the player's tutorial progress as boolean flags that Jackson writes and reads. Each field
 * carries @JsonProperty, so the JSON names match the field names, while every getter and setter
 * carries @JsonIgnore. TutorialManager creates or receives one instance and flips flags through
 * the setters; other code reads it through ITutorialState, which has no setters. A new instance,
 * or JSON that lacks some field, leaves those flags false.
 */
package com.torromex.digga.model.tutorial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TutorialState implements ITutorialState {
    /**
     * The field annotation makes Jackson read and write the private field directly, without going
     * through the accessors.
     */
    @JsonProperty
    private boolean welcomeCompleted;

    @JsonProperty
    private boolean warehouseOpenCompleted;

    @JsonProperty
    private boolean warehouseSellCompleted;

    /**
     * Separate from warehouseSellCompleted: TutorialManager sets this one through
     * warehouseSellShowed and the completed flag through completeWarehouseSell.
     */
    @JsonProperty
    private boolean warehouseSellShowed;

    @JsonProperty
    private boolean enginesOpenCompleted;

    @JsonProperty
    private boolean enginesBuyCompleted;

    @JsonProperty
    private boolean enginesCraftCompleted;

    /**
     * Paired with enginesCraftCompleted the same way; enginesCraftShowed in TutorialManager sets
     * only this one.
     */
    @JsonProperty
    private boolean enginesCraftShowed;

    @JsonProperty
    private boolean enginesInstallCompleted;

    @JsonProperty
    private boolean levelingOpenCompleted;

    /**
     * Not one of the first-part flags; completeFirstPartTutorial in TutorialManager leaves it
     * unchanged, as it does the second-part flag.
     */
    @JsonProperty
    private boolean mineBoostersCompleted;

    /**
     * Set together with every first-part step flag when the engines install step is completed.
     */
    @JsonProperty
    private boolean firstPartTutorialCompleted;

    @JsonProperty
    private boolean secondPartTutorialCompleted;

    @JsonProperty
    private boolean energyCompleted;

    /**
     * The getters are marked ignored, so Jackson takes the value from the field above.
     */
    @Override
    @JsonIgnore
    public boolean isEnergyCompleted() {
        return energyCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isEnginesBuyCompleted() {
        return enginesBuyCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isEnginesCraftCompleted() {
        return enginesCraftCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isEnginesCraftShowed() {
        return enginesCraftShowed;
    }

    @Override
    @JsonIgnore
    public boolean isEnginesInstallCompleted() {
        return enginesInstallCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isEnginesOpenCompleted() {
        return enginesOpenCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isFirstPartTutorialCompleted() {
        return firstPartTutorialCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isLevelingOpenCompleted() {
        return levelingOpenCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isMineBoostersCompleted() {
        return mineBoostersCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isSecondPartTutorialCompleted() {
        return secondPartTutorialCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isWarehouseOpenCompleted() {
        return warehouseOpenCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isWarehouseSellCompleted() {
        return warehouseSellCompleted;
    }

    @Override
    @JsonIgnore
    public boolean isWarehouseSellShowed() {
        return warehouseSellShowed;
    }

    @Override
    @JsonIgnore
    public boolean isWelcomeCompleted() {
        return welcomeCompleted;
    }

    /**
     * Setters are not in ITutorialState, so only code holding the concrete TutorialState can
     * change a flag; each simply overwrites the field, and false is accepted.
     */
    @JsonIgnore
    public void setEnergyCompleted(boolean energyCompleted) {
        this.energyCompleted = energyCompleted;
    }

    @JsonIgnore
    public void setEnginesBuyCompleted(boolean enginesBuyCompleted) {
        this.enginesBuyCompleted = enginesBuyCompleted;
    }

    @JsonIgnore
    public void setEnginesCraftCompleted(boolean enginesCraftCompleted) {
        this.enginesCraftCompleted = enginesCraftCompleted;
    }

    @JsonIgnore
    public void setEnginesCraftShowed(boolean enginesCraftShowed) {
        this.enginesCraftShowed = enginesCraftShowed;
    }

    @JsonIgnore
    public void setEnginesInstallCompleted(boolean enginesInstallCompleted) {
        this.enginesInstallCompleted = enginesInstallCompleted;
    }

    @JsonIgnore
    public void setEnginesOpenCompleted(boolean enginesOpenCompleted) {
        this.enginesOpenCompleted = enginesOpenCompleted;
    }

    @JsonIgnore
    public void setFirstPartTutorialCompleted(boolean firstPartTutorialCompleted) {
        this.firstPartTutorialCompleted = firstPartTutorialCompleted;
    }

    @JsonIgnore
    public void setLevelingOpenCompleted(boolean levelingOpenCompleted) {
        this.levelingOpenCompleted = levelingOpenCompleted;
    }

    @JsonIgnore
    public void setMineBoostersCompleted(boolean mineBoostersCompleted) {
        this.mineBoostersCompleted = mineBoostersCompleted;
    }

    @JsonIgnore
    public void setSecondPartTutorialCompleted(boolean secondPartTutorialCompleted) {
        this.secondPartTutorialCompleted = secondPartTutorialCompleted;
    }

    @JsonIgnore
    public void setWarehouseOpenCompleted(boolean warehouseOpenCompleted) {
        this.warehouseOpenCompleted = warehouseOpenCompleted;
    }

    @JsonIgnore
    public void setWarehouseSellCompleted(boolean warehouseSellCompleted) {
        this.warehouseSellCompleted = warehouseSellCompleted;
    }

    @JsonIgnore
    public void setWarehouseSellShowed(boolean warehouseSellShowed) {
        this.warehouseSellShowed = warehouseSellShowed;
    }

    @JsonIgnore
    public void setWelcomeCompleted(boolean welcomeCompleted) {
        this.welcomeCompleted = welcomeCompleted;
    }
}
