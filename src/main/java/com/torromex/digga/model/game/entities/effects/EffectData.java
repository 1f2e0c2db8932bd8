/*
 * Holds one effect definition read by Jackson from the id, name, info, power and time fields, and
 * exposes it read-only. info maps string keys to integer ids that effects look up, such as part_id
 * or mineral_id.
 */
package com.torromex.digga.model.game.entities.effects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EffectData {

    @JsonProperty("id")
    private int identifier;

    @JsonProperty("name")
    private String caption;

    @JsonProperty("info")
    private Map<String, Integer> info;

    @JsonProperty("power")
    private float power;

    @JsonProperty("time")
    private float timeToRevoke;

    private Map<String, Integer> unmodifiableInfo;

    public EffectData() {
        // Starts empty so getInfo still has a map when the JSON has no info field.
        info = new HashMap<>();
    }

    public String getCaption() {
        return caption;
    }

    public int getIdentifier() {
        return identifier;
    }

    public Map<String, Integer> getInfo() {
        // The wrapper is made on the first call and reused after that.
        if (unmodifiableInfo == null && info != null) {
            unmodifiableInfo = Collections.unmodifiableMap(info);
        }
        return unmodifiableInfo;
    }

    public float getPower() {
        return power;
    }

    public float getTimeToRevoke() {
        return timeToRevoke;
    }

    /**
     * Any time below 0.01, including 0 and negative values, counts as permanent.
     */
    public boolean isPermanent() {
        return timeToRevoke < 0.01f;
    }
}
