/*
 * Parses the game's JSON configuration into one static instance and serves its settings through
 * getters. initialise must run first: it has Jackson build this object along with its two nested
 * parts, one holding the list sections and one holding the single-valued settings. getInstance
 * returns null until that succeeds. Most getters read straight through to those parts. A few scale
 * float intervals to milliseconds, wrap collections as read-only (some cached, some rebuilt on
 * each call), or choose a value by the platform that libGDX reports.
 */
package com.torromex.digga.model.core.configuration;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.torromex.digga.model.game.entities.achievements.AchievementData;
import com.torromex.digga.model.game.entities.artifacts.ArtifactData;
import com.torromex.digga.model.game.entities.boosters.MineBooster;
import com.torromex.digga.model.game.entities.chests.ChestData;
import com.torromex.digga.model.game.entities.chests.ChestRecipeData;
import com.torromex.digga.model.game.entities.digger.DiggerData;
import com.torromex.digga.model.game.entities.effects.EffectData;
import com.torromex.digga.model.game.entities.level.LevelData;
import com.torromex.digga.model.game.entities.minerals.MineralData;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseData;
import com.torromex.digga.model.game.entities.parts.PartData;
import com.torromex.digga.model.game.entities.recipe.RecipeData;
import com.torromex.digga.model.gameservices.achieves.GameServicesAchievementData;
import com.torromex.digga.model.shop.entities.ShopItemData;
import com.torromex.digga.model.shop.entities.ShopSaleData;
import com.torromex.digitalStar.entities.DigitalStarData;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unknown top-level keys are ignored, so reading succeeds even when the config has extra sections.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameConfiguration {

    private static final String LOG_TAG = GameConfiguration.class.getSimpleName();

    /**
     * The shared instance is null until initialise succeeds, and each later successful call
     * replaces it.
     */
    private static GameConfiguration INSTANCE;

    @JsonProperty("version")
    private String version;

    @JsonProperty("product")
    private String productName;

    @JsonProperty("package_name_android")
    private String packageNameAndroid;

    @JsonProperty("package_name_ios")
    private String packageNameIOs;

    @JsonProperty("collections")
    private GameConfigCollectionsPart collections;

    /**
     * Caches the read-only outcome list. It is built on first request because it has no JSON
     * mapping of its own.
     */
    private List<Map<String, Object>> unmodifiableFortuneWheelOutcomes;

    @JsonProperty("data")
    private GameConfigDataPart data;

    /**
     * The constructor is private so that instances come only from Jackson inside initialise;
     * Jackson can call a private no-argument constructor.
     */
    private GameConfiguration() {

    }

    /**
     * Returns null before initialise has succeeded, so every getter below needs initialise to have
     * run first.
     */
    public static GameConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * Parses the whole JSON text into a new instance. On an IOException, which covers malformed
     * JSON, it logs the error through libGDX and INSTANCE keeps its previous value (null on the
     * first run), so callers never see an exception.
     */
    public static void initialise(String serializedConfiguration) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        try {
            // Jackson also builds the nested collections and data parts, following their own
            // annotations.
            INSTANCE = mapper.readValue(serializedConfiguration, GameConfiguration.class);
        } catch (IOException e) {
            Gdx.app.error(LOG_TAG, "Can't read the config", e);
        }
    }

    /**
     * Collection getters return the deserialized lists directly as Iterable, and return null when
     * a key was missing. If the collections section itself was missing, they throw a
     * NullPointerException.
     */
    public Iterable<AchievementData> getAchievementDataCollection() {
        return collections.achievementsData;
    }

    public String getApiUrl() {
        return data.apiUrl;
    }

    public long getAppRatingFirstInterval() {
        // Returns the configured value times 1000, truncated toward zero: 1.5 gives 1500 and
        // 0.0004 gives 0.
        return (long) (data.appRatingFirstInterval * 1000);
    }

    public long getAppRatingRemindInterval() {
        return (long) (data.appRatingRemindInterval * 1000);
    }

    public Iterable<ArtifactData> getArtifactDataCollection() {
        return collections.artifactsData;
    }

    public DiggerData getBaseDiggerData() {
        return data.baseDiggerData;
    }

    public BordelloBonusData getBordelloBonusData() {
        return data.bordelloBonusData;
    }

    public double getChargingFactorA() {
        return data.chargingFactorA;
    }

    public double getChargingFactorB() {
        return data.chargingFactorB;
    }

    public double getChargingFactorC() {
        return data.chargingFactorC;
    }

    public long getCheckPushTimeInterval() {
        return (long) (data.checkPushTimeInterval * 1000);
    }

    public Iterable<ChestData> getChestDataCollection() {
        return collections.chestsData;
    }

    public List<ChestRecipeData> getChestRecipesData() {
        // Wraps the list on every call, so each call returns a new read-only view.
        // Collections.unmodifiableList throws a NullPointerException when chest_recipes was
        // missing.
        return Collections.unmodifiableList(data.chestRecipesData);
    }

    public String getClansUrl() {
        return data.clansUrl;
    }

    public ClickableMineralsData getClickableMineralsData() {
        return data.clickableMineralsData;
    }

    public String getConfigurationInfo() {
        // Builds a two-field JSON string by plain formatting: product A with version 3 gives
        // {"product": "A", "version": "3"}. A null field prints as null inside the quotes.
        return String.format("{\"product\": \"%s\", \"version\": \"%s\"}", productName, version);
    }

    /**
     * Returns the stored list itself, unlike the chest recipes, which are wrapped. The league
     * multiplier map is also returned unwrapped.
     */
    public List<BigInteger> getDailyBonusCrystalRewards() {
        return data.dailyBonusCrystalRewards;
    }

    public DigitalStarData getDigitalStarData() {
        return data.digitalStarData;
    }

    public long getDoubleInAppTime() {
        return data.doubleInAppTime;
    }

    public Iterable<EffectData> getEffectDataCollection() {
        return collections.effectsData;
    }

    public List<Map<String, Object>> getFortuneOutcomesData() {
        // Builds the view once: it wraps each outcome map as read-only and collects them into a
        // read-only list, so neither the list nor any entry can be changed through the result. A
        // missing section leaves the cache null, and null is returned.
        if (unmodifiableFortuneWheelOutcomes == null && collections.fortuneWheelOutcomes != null) {
            unmodifiableFortuneWheelOutcomes = Collections.unmodifiableList(
                    Stream.of(collections.fortuneWheelOutcomes)
                            .map(Collections::unmodifiableMap)
                            .collect(Collectors.toList()));
        }
        return unmodifiableFortuneWheelOutcomes;
    }

    public BigInteger getFortuneSpinCrystals() {
        return data.fortuneSpinCrystals;
    }

    /**
     * Returns the value unscaled, unlike the app-rating intervals, so callers must handle its
     * units themselves.
     */
    public float getFortuneTimeInterval() {
        return data.fortuneTimeInterval;
    }

    public float getFutureEventsInterval() {
        return data.futureEventsInterval;
    }

    public Iterable<GameServicesAchievementData> getGameServicesAchievments() {
        return collections.gameServicesAchievements;
    }

    public double getGirderPricePerSecond() {
        return data.girderPricePerSecond;
    }

    public int getGirderSpeedUpEffectId() {
        return data.girderSpeedUpEffectId;
    }

    public float getGirderSpeedUpInterval() {
        return data.girderSpeedUpInterval;
    }

    public Iterable<Integer> getInitialArtifactIds() {
        return data.initialArtifacts;
    }

    public long getInitialCrystals() {
        return data.initialCrystals;
    }

    public long getInitialGold() {
        return data.initialGold;
    }

    public int getInitialLocationIndex() {
        return data.initialLocationIndex;
    }

    public Iterable<Integer> getInitialMineralLicenseIds() {
        return data.initialMineralLicenseIds;
    }

    public Iterable<Integer> getInitialPartIds() {
        return data.initialParts;
    }

    public String getIosApiUrl() {
        return data.iosApiUrl;
    }

    public Map<String, BigDecimal> getLeagueTopMultipliers() {
        return data.leagueTopMultipliers;
    }

    public Iterable<LevelData> getLevelDataCollection() {
        return collections.levelsData;
    }

    public LuckyBonusData getLuckyBonusData() {
        return data.luckyBonusData;
    }

    public float getManualDiggingBit() {
        return data.manualDiggingBit;
    }

    public float getMaxPauseTime() {
        return data.maxPauseTime;
    }

    public Iterable<MineBooster> getMineBoosterCollection() {
        return collections.mineBoosters;
    }

    public MineBoostersCommonData getMineBoosterCommonData() {
        return data.mineBoostersCommonData;
    }

    /**
     * Delegates to the data part's cached read-only view, which is null when no drill patches were
     * configured.
     */
    public Map<Integer, Integer> getMineDrillPatches() {
        return data.getMineDrillPatches();
    }

    public Iterable<MineralData> getMineralDataCollection() {
        return collections.mineralsData;
    }

    public float getMineralGiftAmountTimeEquivalent() {
        return data.mineralGiftAmountTimeEquivalent;
    }

    public Iterable<MineralLicenseData> getMineralLicenseDataCollection() {
        return collections.mineralLicensesData;
    }

    public MonsterConfiguration getMonsterConfig() {
        return data.monsterConfiguration;
    }

    public float getNoAdsFirstTimeInterval() {
        return data.noAdsFirstTimeInterval;
    }

    public float getNoAdsTimeInterval() {
        return data.noAdsTimeInterval;
    }

    public String getPackageName() {
        String result;
        // Chooses the package name by the platform that libGDX reports. Any type other than iOS,
        // desktop included, gets the Android name.
        switch (Gdx.app.getType()) {
            case Android:
                result = packageNameAndroid;
                break;
            case iOS:
                result = packageNameIOs;
                break;

            default:
                result = packageNameAndroid;
                break;
        }
        return result;
    }

    public Iterable<PartData> getPartDataCollection() {
        return collections.partsData;
    }

    public String getProductName() {
        return productName;
    }

    public Iterable<RecipeData> getRecipeDataCollection() {
        return collections.recipesData;
    }

    /**
     * Two getters serve this one setting: this one returns the raw float, and the next returns it
     * in milliseconds using the same multiply-by-1000 truncation.
     */
    public float getReferalAppearInterval() {
        return data.referalAppearInterval;
    }

    public long getReferalAppearIntervalInMillis() {
        return (long) (data.referalAppearInterval * 1000);
    }

    public BigInteger getReferalCrystalReward() {
        return data.referalCrystalReward;
    }

    public String getReferralsUrl() {
        return data.referralsUrl;
    }

    public float getReturnPushDelay() {
        return data.returnPushDelay;
    }

    public String getServerUrl() {
        return data.serverUrl;
    }

    public Iterable<ShopItemData> getShopItemsDataCollection() {
        return collections.shopItemsData;
    }

    public Iterable<Integer> getShopRecipes() {
        return data.shopRecipes;
    }

    public Iterable<ShopSaleData> getShopSaleDataCollection() {
        return collections.shopSalesData;
    }

    public UnityAdData getUnityAdData() {
        return data.unityAdData;
    }

    public String getVersion() {
        return version;
    }

    public BigInteger getVkConnectReward() {
        return data.vkConnectReward;
    }

    public BigInteger getVkInviteReward() {
        return data.vkInviteReward;
    }

    public BigInteger getVkJoinGroupReward() {
        return data.vkJoinGroupReward;
    }

    public BigInteger getVkPostReward() {
        return data.vkPostReward;
    }

    /**
     * The feature is on exactly when the monster_egro object was present in the config; no
     * separate flag is read.
     */
    public boolean isMonsterEnabled() {
        return data.monsterConfiguration != null;
    }

    public boolean isReferralSystemEnabled() {
        return data.referralSystemEnabled;
    }
}
