/*
 * Static description of a mineral read from JSON, with unknown keys ignored: id, name and value.
 * getLicenseIdentifier returns the same id as getIdentifier.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MineralData {

    @JsonProperty("id")
    private int identifier;
    @JsonProperty
    private String name;
    @JsonProperty
    private long value;

    public int getIdentifier() {

        return identifier;
    }

    public int getLicenseIdentifier() {

        return identifier;
    }

    public String getName() {

        return name;
    }

    public long getValue() {

        return value;
    }
}
