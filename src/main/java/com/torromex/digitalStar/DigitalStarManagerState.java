package com.torromex.digitalStar;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest activation time seen for each offer, so an activation is rewarded only once.
 */
public class DigitalStarManagerState implements IDigitalStarManagerState
{
    @JsonProperty
    Map<String, Long> offerTimestampsByID = new HashMap<>();
}
