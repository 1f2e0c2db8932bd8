/*
 * Holds the single-valued settings and nested objects of the configuration's data section:
 * addresses, timing intervals, starting resources, reward amounts, and nested objects such as the
 * bordello, lucky bonus and clickable mineral data. Jackson fills the package-private fields from
 * the keys in the annotations. GameConfiguration reads these fields directly and turns some float
 * intervals into milliseconds on the way out. The drill patch map is the one field reached through
 * a getter, which wraps it lazily as read-only.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.chests.ChestRecipeData;
import com.torromex.digga.model.game.entities.digger.DiggerData;
import com.torromex.digitalStar.entities.DigitalStarData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unrecognised keys are ignored instead of raising an error, so the config may carry settings that
 * this class doesn't map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GameConfigDataPart {

    @JsonProperty("api_url")
    String apiUrl;

    /**
     * GameConfiguration multiplies some float intervals, such as this one, by 1000 and casts them
     * to long. Others, such as fortuneTimeInterval, it passes out unscaled.
     */
    @JsonProperty("app_rating_first_interval")
    float appRatingFirstInterval;

    @JsonProperty("app_rating_remind_interval")
    float appRatingRemindInterval;

    @JsonProperty("digger_base")
    DiggerData baseDiggerData;

    @JsonProperty("bordello_bonus")
    BordelloBonusData bordelloBonusData;

    @JsonProperty("charge_factor_a")
    double chargingFactorA;

    @JsonProperty("charge_factor_b")
    double chargingFactorB;

    @JsonProperty("charge_factor_c")
    double chargingFactorC;

    @JsonProperty("check_push_interval")
    float checkPushTimeInterval;

    @JsonProperty("chest_recipes")
    List<ChestRecipeData> chestRecipesData;

    @JsonProperty("clans_url")
    String clansUrl;

    @JsonProperty("clickable_minerals")
    ClickableMineralsData clickableMineralsData;

    @JsonProperty("daily_bonus_crystals")
    List<BigInteger> dailyBonusCrystalRewards;

    @JsonProperty("ds_cards")
    DigitalStarData digitalStarData;

    @JsonProperty("double_inapp_time")
    long doubleInAppTime;

    @JsonProperty("fortunewheel_spin_crystals")
    BigInteger fortuneSpinCrystals;

    @JsonProperty("fortunewheel_time_interval")
    float fortuneTimeInterval;

    @JsonProperty("future_event_interval")
    float futureEventsInterval;

    @JsonProperty("girder_time_crystals_price")
    double girderPricePerSecond;

    @JsonProperty("girder_speedup_effect")
    int girderSpeedUpEffectId;

    @JsonProperty("girder_speedup_interval")
    float girderSpeedUpInterval;

    @JsonProperty("initial_artifacts")
    List<Integer> initialArtifacts;

    /**
     * Starting balances are plain longs, while the rewards further down use BigInteger.
     */
    @JsonProperty("initial_crystals")
    long initialCrystals;

    @JsonProperty("initial_gold")
    long initialGold;

    @JsonProperty("initial_location")
    int initialLocationIndex;

    @JsonProperty("initial_mineral_licences")
    List<Integer> initialMineralLicenseIds;

    @JsonProperty("initial_parts")
    List<Integer> initialParts;

    @JsonProperty("ios_api_url")
    String iosApiUrl;

    @JsonProperty("league_top_multipliers")
    Map<String, BigDecimal> leagueTopMultipliers;

    @JsonProperty("lucky_bonus")
    LuckyBonusData luckyBonusData;

    @JsonProperty("manual_digging_bit")
    float manualDiggingBit;

    @JsonProperty("max_pause_time")
    float maxPauseTime;

    @JsonProperty("mine_boosters")
    MineBoostersCommonData mineBoostersCommonData;

    /**
     * This field is private, unlike the ones around it, so callers must use getMineDrillPatches
     * and get the read-only view.
     */
    @JsonProperty("mine_drill_patches")
    private Map<Integer, Integer> mineDrillPatches;

    @JsonProperty("mineral_gift_amount_time_equivalent_interval")
    float mineralGiftAmountTimeEquivalent;

    /**
     * GameConfiguration.isMonsterEnabled tests only whether this object is present. A missing key
     * leaves it null, which turns the feature off.
     */
    @JsonProperty("monster_egro")
    MonsterConfiguration monsterConfiguration;

    @JsonProperty("noads_interval_first")
    float noAdsFirstTimeInterval;

    @JsonProperty("noads_interval_inapp")
    float noAdsTimeInterval;

    @JsonProperty("referal_alert_appear_interval")
    float referalAppearInterval;

    @JsonProperty("referal_crystals_reward")
    BigInteger referalCrystalReward;

    @JsonProperty("referral_system_enabled")
    boolean referralSystemEnabled;

    @JsonProperty("referrals_url")
    String referralsUrl;

    @JsonProperty("return_push_delay")
    float returnPushDelay;

    @JsonProperty("server_url")
    String serverUrl;

    @JsonProperty("shop_recipes")
    List<Integer> shopRecipes;

    @JsonProperty("unity_ad")
    UnityAdData unityAdData;

    /**
     * Caches the read-only view. It has no JSON annotation, so Jackson never sets it.
     */
    private Map<Integer, Integer> unmodifiableMineDrillPatches;

    @JsonProperty("vk_connect_reward")
    BigInteger vkConnectReward;

    @JsonProperty("vk_invite_reward")
    BigInteger vkInviteReward;

    @JsonProperty("vk_join_group_reward")
    BigInteger vkJoinGroupReward;

    @JsonProperty("vk_post_reward")
    BigInteger vkPostReward;

    /**
     * Marked ignored so that Jackson never treats this getter as a JSON property.
     */
    @JsonIgnore
    Map<Integer, Integer> getMineDrillPatches() {
        // Wraps the map once and caches the view. If the JSON had no drill patches, both fields
        // stay null and null is returned, and the check runs again on each later call.
        if (unmodifiableMineDrillPatches == null) {
            if (mineDrillPatches != null) {
                unmodifiableMineDrillPatches = Collections.unmodifiableMap(mineDrillPatches);
            }
        }
        return unmodifiableMineDrillPatches;
    }
}
