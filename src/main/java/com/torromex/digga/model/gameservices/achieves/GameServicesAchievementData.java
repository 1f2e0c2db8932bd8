/*
 * Holds one achievement's settings as read from JSON by Jackson, with getters generated by Lombok.
 * When a key is absent, the initial values stay: -1 for value_id and level, and zero for count.
 */
package com.torromex.digga.model.gameservices.achieves;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

import lombok.Getter;

/**
 * Data to achievement construct
 */
@Getter
public class GameServicesAchievementData {

    @JsonProperty("achieve_id")
    private String serviceId;

    @JsonProperty("type")
    private GameServicesAchievementType type;

    @JsonProperty("value_id")
    private int valueIdentifer = -1;

    @JsonProperty("level")
    private int level = -1;

    @JsonProperty("count")
    private BigInteger count = BigInteger.ZERO;
}
