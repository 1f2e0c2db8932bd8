/*
 * Holds the lucky bonus settings: a crystal amount, a time value, level entries and a list of part
 * kinds. Jackson fills the private fields from the keys in the annotations, and the two lists are
 * handed out as cached read-only views.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

public class LuckyBonusData {
    @JsonProperty("crystals")
    private BigInteger crystals;

    @JsonProperty("levels")
    private List<LuckyBonusLevelData> levels;

    @JsonProperty("artifact_for_part_kinds")
    private List<Integer> partsKind;

    @JsonProperty("time")
    private float time;

    /**
     * The getters below build these views lazily. While a source list is missing, its view stays
     * null and its getter returns null.
     */
    private List<LuckyBonusLevelData> unmodifiableLevels;

    private List<Integer> unmodifiablePartsKind;

    public BigInteger getCrystals() {
        return crystals;
    }

    public List<LuckyBonusLevelData> getLevels() {
        if (unmodifiableLevels == null && levels != null) {
            unmodifiableLevels = Collections.unmodifiableList(levels);
        }
        return unmodifiableLevels;
    }

    public List<Integer> getPartsKind() {
        if (unmodifiablePartsKind == null && partsKind != null) {
            unmodifiablePartsKind = Collections.unmodifiableList(partsKind);
        }
        return unmodifiablePartsKind;
    }

    public float getTime() {
        return time;
    }

}
