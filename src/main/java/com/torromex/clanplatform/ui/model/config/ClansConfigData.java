/*
 * Holds the clan settings that Jackson reads from JSON, binding each field to the snake_case key
 * in its @JsonProperty and skipping unknown keys. The fields are package-private, so
 * ClansConfiguration in the same package reads them directly and applies any scaling.
 */
package com.torromex.clanplatform.ui.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.ui.banners.viewModel.BannerData;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ClansConfigData {

    /**
     * The long durations here are kept as read, and the ClansConfiguration getters multiply them
     * by 1000, so a value of 30 comes back as 30000.
     */
    @JsonProperty( "max_donate_info_life_time" )
    long maxDonateInfoLifeTime;

    @JsonProperty( "donation_old_time" )
    long donationOldTime;

    @JsonProperty( "donation_forget_time" )
    long donationForgetTime;

    /**
     * Unlike the long durations, this float is returned unscaled.
     */
    @JsonProperty( "donation_update_interval" )
    float donationUpdateInterval;

    /**
     * BigDecimal keeps the exact decimal from JSON, and a key left out of the JSON stays null.
     */
    @JsonProperty( "resource_donation_max_count" )
    BigDecimal resourceDonationMaxCount;

    @JsonProperty( "resource_request_common_multiplier" )
    BigDecimal resourceRequestCommonMultiplier;

    @JsonProperty( "banner_data" )
    List<BannerData> bannerDataList;

    @JsonProperty( "create_clan_price" )
    BigDecimal createClanPrice;

    @JsonProperty( "update_clan_price" )
    BigDecimal updateClanPrice;

    @JsonProperty( "clan_reward_period" )
    long rewardPeriod;

    @JsonProperty( "clan_enable_score" )
    BigDecimal enableScore;

    /**
     * Jackson turns the string keys of the JSON object into Long, so a non-numeric key makes the
     * whole read fail.
     */
    @JsonProperty( "clans_top_rewards" )
    Map<Long, BigDecimal> topRewards;

    @JsonProperty( "block_request_interval" )
    long blockRequestInterval;
}
