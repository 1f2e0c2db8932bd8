/*
 * Holds the type-specific payload of a timeline entry, and one class serves every entry kind. Keys
 * that a given kind does not send keep their defaults: 0 for ids and counts, null for message, and
 * BigDecimal.ZERO for amounts.
 */
package com.torromex.clanplatform.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * Unrecognised keys are skipped rather than raising an error, so extra payload fields from the
 * server do not break reading the whole feed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedItemContent {
    // admin_id
    @JsonProperty("admin_id")
    private long adminId;
    @JsonProperty("days_remain")
    private long daysRemain;
    @JsonProperty("league")
    private long league;
    // message
    @JsonProperty("message")
    private String message;
    // place
    @JsonProperty("place")
    private long place;
    // register_date
    @JsonProperty("register_date")
    private long registerDate;
    // request_id
    @JsonProperty("request_id")
    private long requestId;
    // resource_id
    @JsonProperty("resource_id")
    private long resourceId;
    /**
     * Amounts start at ZERO so a missing key needs no null check. An explicit JSON null still
     * replaces them, except for cur_value, which goes through its own setter.
     */
    @JsonProperty("score")
    private BigDecimal score = BigDecimal.ZERO;

    @JsonProperty("money")
    private BigDecimal money = BigDecimal.ZERO;
    // value
    @JsonProperty("value")
    private BigDecimal value = BigDecimal.ZERO;
    // cur_value
    @JsonProperty("cur_value")
    private BigDecimal currentValue = BigDecimal.ZERO;

    @JsonProperty("reward")
    private BigDecimal reward = BigDecimal.ZERO;

    public long getAdminId() {
        return adminId;
    }

    public BigDecimal getCurrentValue() {
        return currentValue;
    }

    public long getDaysRemain() {
        return daysRemain;
    }

    public long getLeague() {
        return league;
    }

    public String getMessage() {
        return message;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public long getPlace() {
        return place;
    }

    public long getRegisterDate() {

        // Missing date falls back to the current time in seconds
        if (registerDate < 1) {
            // Zero and negative values both count as missing. The fallback is recomputed on each
            // call, so two calls on the same item can return different seconds.
            return System.currentTimeMillis() / 1000;
        }

        return registerDate;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public BigDecimal getReward() {
        return reward;
    }

    public BigDecimal getScore() {
        return score;
    }

    public BigDecimal getValue() {
        return value;
    }

    /**
     * Jackson links this setter to the renamed cur_value property and uses it when reading,
     * turning a JSON null into ZERO so the field keeps its non-null default.
     */
    @SuppressWarnings("unused")
    public void setCurrentValue(BigDecimal value) {
        currentValue = value == null ? BigDecimal.ZERO : value;
    }
}
