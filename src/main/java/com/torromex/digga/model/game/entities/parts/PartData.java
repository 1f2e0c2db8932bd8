/*
 * PartData is the definition of one part, filled by Jackson from the JSON keys id, name, power,
 * energy_per_second, level and sort_index, and exposed through getters only. Part copies its id,
 * base power and base energy per second from here.
 */
package com.torromex.digga.model.game.entities.parts;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PartData {

    @JsonProperty("id")
    private int identifier;
    @JsonProperty("name")
    private String internalCaption;


    @JsonProperty("power")
    private double basePower;

    @JsonProperty("energy_per_second")
    private double baseEnergyPerSec;

    @JsonProperty("level")
    private int level;

    @JsonProperty("sort_index")
    private int sortingIndex;
    public String getCaption(){
        return internalCaption;
    }
    public int getIdentifier() {
        return identifier;
    }
    public double getBasePower() {
        return basePower;
    }
    public int getLevel() {
        return level;
    }
    public int getSortingIndex(){
        return sortingIndex;
    }
    public double getBaseEnergyPerSec() { return baseEnergyPerSec; }
}
