/*
 * Holds the settings for clickable minerals: amount caps, buffer size, terms of the click formula,
 * probabilities by key, and the time between minerals. Jackson fills the private fields through
 * the JSON names in the annotations. The getters return the fields unchanged, except the
 * probability map, which callers only ever get as a cached read-only view.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

public class ClickableMineralsData {

    @JsonProperty("minerals_amount_cap_coefficient")
    private BigDecimal mineralsAmountCapCoefficient;

    @JsonProperty("minerals_amount_cap_max")
    private int mineralsAmountCapMax;

    @JsonProperty("minerals_amount_cap_min")
    private int mineralsAmountCapMin;

    @JsonProperty("minerals_buffer_size")
    private int mineralsBufferSize;

    @JsonProperty("minerals_click_b")
    private float mineralsClickB;

    @JsonProperty("minerals_click_base")
    private float mineralsClickBase;

    @JsonProperty("minerals_click_level_variability")
    private float mineralsClickLevelVariability;

    @JsonProperty("minerals_probabilities")
    private Map<Integer, Float> mineralsProbabilities;

    @JsonProperty("minerals_time_between")
    private float mineralsTimeBetween;

    /**
     * Holds the cached view of mineralsProbabilities. It has no annotation and no setter, so
     * Jackson never fills it and it stays null until the first request.
     */
    private Map<Integer, Float> unmodifiableMineralsProbabilities;

    public BigDecimal getMineralsAmountCapCoefficient() {
        return mineralsAmountCapCoefficient;
    }

    public int getMineralsAmountCapMax() {
        return mineralsAmountCapMax;
    }

    public int getMineralsAmountCapMin() {
        return mineralsAmountCapMin;
    }

    public int getMineralsBufferSize() {
        return mineralsBufferSize;
    }

    public float getMineralsClickB() {
        return mineralsClickB;
    }

    public float getMineralsClickBase() {
        return mineralsClickBase;
    }

    public float getMineralsClickLevelVariability() {
        return mineralsClickLevelVariability;
    }

    public Map<Integer, Float> getMineralsProbabilities() {
        // The view is built once and then reused; as a view, it reflects the map underneath. The
        // map must be present, because Collections.unmodifiableMap rejects null with a
        // NullPointerException.
        if (unmodifiableMineralsProbabilities == null) {
            unmodifiableMineralsProbabilities = Collections.unmodifiableMap(mineralsProbabilities);
        }
        return unmodifiableMineralsProbabilities;
    }

    public float getMineralsTimeBetween() {
        return mineralsTimeBetween;
    }

}
