/*
 * Holds the fortune module together with its persisted form for Jackson. On load, the raw
 * module_data map is kept until the manager builds the module from it; on save, the getter
 * rebuilds that map from the live module. Every convenience getter reads through the module, so
 * each one needs the module to exist first.
 */
package com.torromex.digga.model.fortune;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.fortune.model.FortuneModule;
import com.torromex.fortune.model.FortuneWheelOutcome;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public class FortuneManagerState {
    @JsonIgnore
    FortuneModule module;

    @JsonProperty("module_data")
    Map<String, Object> savedModuleData;

    /**
     * This getter needs module to be set, so serializing works only after postInitialize has run.
     */
    @JsonGetter("module_data")
    private Map<String, Object> getFortuneModuleData(){
        return this.module.getState().toMap();
    }

    @JsonIgnore
    public FortuneWheelOutcome getCurrentOutcome() {
        return module.getState().getCurrentOutcome();
    }

    @JsonIgnore
    public List<FortuneWheelOutcome> getPossibleOutcomes() {
        return module.getState().getPossibleOutcomes();
    }

    @JsonIgnore
    public BigInteger getSpinPrice() {
        return module.getState().getSpinPrice();
    }

    @JsonIgnore
    public float getTimeToAdvertiseSpin() {
        return module.getState().getTimeToAdvertiseSpin();
    }

    @JsonIgnore
    public boolean isFreeSpinAvailable() {
        return module.getState().isAdvertisementSpinReady();
    }
}
