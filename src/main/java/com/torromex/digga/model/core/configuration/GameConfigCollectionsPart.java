/*
 * Holds the list-valued sections of the configuration JSON, and Jackson maps each section from the
 * key in its annotation into a list of typed entity records. The fields are package-private, so
 * GameConfiguration, in the same package, reads them directly and hands them out through its
 * getters. A key missing from the JSON leaves its field null.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.achievements.AchievementData;
import com.torromex.digga.model.game.entities.artifacts.ArtifactData;
import com.torromex.digga.model.game.entities.boosters.MineBooster;
import com.torromex.digga.model.game.entities.chests.ChestData;
import com.torromex.digga.model.game.entities.effects.EffectData;
import com.torromex.digga.model.game.entities.level.LevelData;
import com.torromex.digga.model.game.entities.minerals.MineralData;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseData;
import com.torromex.digga.model.game.entities.parts.PartData;
import com.torromex.digga.model.game.entities.recipe.RecipeData;
import com.torromex.digga.model.gameservices.achieves.GameServicesAchievementData;
import com.torromex.digga.model.shop.entities.ShopItemData;
import com.torromex.digga.model.shop.entities.ShopSaleData;

import java.util.List;
import java.util.Map;

/**
 * Unknown keys in this object are skipped rather than raised as errors, so extra sections in the
 * config don't make reading fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GameConfigCollectionsPart {

    @JsonProperty("achievements")
    List<AchievementData> achievementsData;

    @JsonProperty("artifacts")
    List<ArtifactData> artifactsData;

    @JsonProperty("chests")
    List<ChestData> chestsData;

    @JsonProperty("effects")
    List<EffectData> effectsData;

    /**
     * Outcomes stay as raw maps instead of a typed class. On first access GameConfiguration wraps
     * each map, and the list around them, in read-only views.
     */
    @JsonProperty("fortune_wheel_outcomes")
    List<Map<String, Object>> fortuneWheelOutcomes;

    @JsonProperty("game_services_achieves")
    List<GameServicesAchievementData> gameServicesAchievements;

    @JsonProperty("levels")
    List<LevelData> levelsData;

    @JsonProperty("mine_boosters")
    List<MineBooster> mineBoosters;

    @JsonProperty("mineral_licences")
    List<MineralLicenseData> mineralLicensesData;

    @JsonProperty("minerals")
    List<MineralData> mineralsData;

    @JsonProperty("parts")
    List<PartData> partsData;

    @JsonProperty("recipes")
    List<RecipeData> recipesData;

    @JsonProperty("shop_items")
    List<ShopItemData> shopItemsData;

    @JsonProperty("shop_sales")
    List<ShopSaleData> shopSalesData;
}
