/*
 * Holds a digging game's persistent state: the Jackson-mapped fields are what gets saved and
 * loaded, and the rest is rebuilt at run time. After loading, initialise turns the saved values
 * into live objects from the factory singletons and the game configuration. It also replaces null
 * collections with empty ones, so the getters that read those maps and lists expect initialise to
 * have run first. Other code reads the state through the IGameState getters and changes timers and
 * flags through the package-private setters. Monster activity and license purchases are pushed to
 * subscribers through Rx subjects.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.achievements.AchievementData;
import com.torromex.digga.model.game.entities.achievements.AchievementFactory;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.artifacts.ArtifactFactory;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.effects.EffectFactory;
import com.torromex.digga.model.game.entities.effects.StateEffect;
import com.torromex.digga.model.game.entities.feeders.ChestFeeder;
import com.torromex.digga.model.game.entities.feeders.MineBoosterFeeder;
import com.torromex.digga.model.game.entities.feeders.MineralFeeder;
import com.torromex.digga.model.game.entities.feeders.SignPostFeeder;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseFactory;
import com.torromex.digga.model.game.entities.minerals.MineralSource;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class GameState implements IGameState {

    @JsonProperty
    private Digger digger;
    @JsonProperty
    private Mine mine;
    @JsonProperty
    private boolean monsterActive;
    @JsonProperty
    private double bordelloBonusPerFriendTime;
    @JsonProperty
    private float timeToMonsterAppear;
    @JsonProperty
    private float timeToMonsterHide;
    @JsonProperty
    private float timeToShowGirderSpeedUp;
    /**
     * Not a JSON property; initialise sets it from the configuration on each load, and it gates
     * the crystal price in getMonsterDeactivatePrice.
     */
    private boolean monsterEnabled;

    BigDecimal coinsPerSecond = BigDecimal.ZERO;
    @JsonProperty
    BigDecimal statMineralsTapped = BigDecimal.ZERO;
    @JsonProperty
    BigDecimal statMineralsTotal = BigDecimal.ZERO;
    @JsonProperty
    BigInteger statChestsOpened = BigInteger.ZERO;

    MineralFeeder mineralFeeder;
    MineBoosterFeeder mineBoosterFeeder;
    SignPostFeeder signPostFeeder;
    ChestFeeder chestFeeder;

    @JsonIgnore
    List<Recipe> availableRecipesInShop = new ArrayList<>();
    @JsonIgnore
    List<Artifact> availableArtifacts = new ArrayList<>();
    /**
     * Shop recipes built in initialise from the configured identifiers; identifiers the factory
     * cannot resolve are left out of the array.
     */
    @JsonIgnore
    Recipe[] shopRecipes;

    @JsonIgnore
    LinkedList<Recipe> recipesOnCraft;

    @JsonProperty
    List<Achievement> activeAchievements;
    @JsonProperty
    List<Achievement> deactivatingAchievements;
    @JsonProperty
    Map<Integer, Achievement> completedAchievements;
    @JsonProperty
    Map<Integer, MineralLicense> licenseIdToLicense;
    @JsonProperty
    List<Recipe> recipes;
    @JsonProperty
    Map<Integer, Artifact> activeArtifacts;
    @JsonProperty
    Map<Integer, Artifact> boughtArtifacts;
    /**
     * Non-hidden artifacts that are not yet bought; initialise recomputes it from the artifact
     * factory rather than loading it.
     */
    @JsonIgnore
    List<Artifact> waitingArtifacts;
    @JsonProperty
    List<StateEffect> permanentEffects;
    @JsonProperty
    List<StateEffect> temporaryEffects;
    @JsonProperty
    float luckyBonusTimeLeft;
    @JsonProperty
    Artifact luckyBonusArtifact;
    @JsonProperty
    List<Integer> showedLuckyBonuses = new LinkedList<>();
    Recipe luckyBonusRecipe;
    BigInteger luckyBonusCrystals;

    /**
     * Flag that initialise raises after rebuilding the effect lists; it is read through
     * isAffectedValuesUpdateNeeded and changed through the setter.
     */
    private boolean affectedValuesUpdateNeeded;

    /**
     * Read-only view of boughtArtifacts that getBoughtArtifacts creates once and then keeps.
     */
    private Map<Integer, Artifact> unmodifiableBoughtArtifacts;

    /**
     * A BehaviorSubject replays the latest value to each new subscriber, so a late subscriber
     * still learns whether the monster is active.
     */
    private BehaviorSubject<Boolean> monsterActiveValueChangedEvent = BehaviorSubject.create();
    @JsonIgnore
    PublishSubject<MineralLicense> licensePurchasedEventSubject = PublishSubject.create();

    /**
     * Rebuilds live effects from saved ones by passing each through the factory. Results that are
     * null or not StateEffect are dropped, and a null saved list gives an empty, modifiable list.
     */
    private List<StateEffect> initialiseEffectsFromSaved(List<StateEffect> configuredEffectList, EffectFactory effectFactory) {
        List<StateEffect> effects;
        if (configuredEffectList != null) {
            effects = Stream.of(configuredEffectList)
                    .map(effectFactory::generateEffect)
                    .filter(stateEffect -> stateEffect != null && stateEffect instanceof StateEffect)
                    .map(effect -> (StateEffect) effect)
                    .collect(Collectors.toList());
        } else {
            effects = new ArrayList<>();
        }
        return effects;

    }

    @Override
    @JsonIgnore
    public List<Achievement> getActiveAchievements() {
        return activeAchievements;
    }

    @Override
    @JsonIgnore
    public Iterable<Artifact> getActiveArtifacts() {
        return activeArtifacts.values();
    }

    @Override
    @JsonIgnore
    public Iterable<Artifact> getAvailableArtifacts() {
        return availableArtifacts;
    }

    /**
     * Counts shop recipes of the given kind whose part has a higher sorting index than the
     * digger's current part of that kind. A bought recipe counts when the mineral box can cover
     * its mineral pack. An unbought one counts only when coins strictly exceed the price: with 100
     * coins, a price of 100 is not counted and a price of 99 is.
     */
    @Override
    public int getAvailableRecipesCountInShop(PartKind partKind) {
        int counter = 0;
        Part currentPartForKind = digger.getPartByKind(partKind);
        for (Recipe recipe : availableRecipesInShop) {
            if (recipe.getPartKind() == partKind && recipe.getPart().getPartData().getSortingIndex() > currentPartForKind.getPartData().getSortingIndex()) {
                if (isRecipeBought(recipe)) {
                    if (digger.getMineralBox().canSpendMineralsPack(recipe.getRecipeData().getMineralPackData())) {
                        counter++;
                    }
                    // A bought recipe is never also checked against the coin price.
                    continue;
                }
                if (CoreManager.getInstance().getShopManager().getState().getCoins().compareTo(recipe.getRecipeData().getPrice()) > 0) {
                    counter++;
                }
            }
        }
        return counter;
    }

    @Override
    @JsonIgnore
    public Iterable<Recipe> getAvailableRecipesInShop() {
        return availableRecipesInShop;
    }

    @JsonIgnore
    public double getBordelloBonusPerFriendTime() {
        return bordelloBonusPerFriendTime;
    }

    /**
     * Returns null while boughtArtifacts is null. Once the map exists, the first call wraps it in
     * an unmodifiable view and later calls return that same cached view.
     */
    @Override
    @JsonIgnore
    public Map<Integer, Artifact> getBoughtArtifacts() {
        if (unmodifiableBoughtArtifacts == null && boughtArtifacts != null) {
            unmodifiableBoughtArtifacts = Collections.unmodifiableMap(boughtArtifacts);
        }
        return unmodifiableBoughtArtifacts != null ? unmodifiableBoughtArtifacts : null;
    }

    /**
     * Linear search of the recipes list by identifier; returns null when no recipe matches.
     */
    @JsonIgnore
    Recipe getBoughtRecipe(int recipeId) {
        for (Recipe recipe : recipes) {
            if (recipeId == recipe.getIdentifier()) {
                return recipe;
            }
        }
        return null;
    }

    @Override
    @JsonIgnore
    public ChestFeeder getChestFeeder() {
        return chestFeeder;
    }

    @Override
    @JsonIgnore
    public BigDecimal getCoinsPerSecond() {
        return coinsPerSecond;
    }

    @Override
    @JsonIgnore
    public Achievement getCompletedAchievement(int achievementId) {
        return completedAchievements.get(achievementId);
    }

    @Override
    @JsonIgnore
    public Iterable<Achievement> getCompletedAchievements() {
        return completedAchievements.values();
    }

    @Override
    @JsonIgnore
    public Digger getDigger() {
        return digger;
    }

    /**
     * The gift is the mineral's mining speed multiplied by the configured time equivalent and
     * rounded down. For example, a speed of 2.5 and 60 seconds give 150. A mineral that has no
     * source in the current meta level gives zero.
     */
    @Override
    @JsonIgnore
    public BigDecimal getGiftForMineralWithId(int mineralId) {
        float sec = GameConfiguration.getInstance().getMineralGiftAmountTimeEquivalent();
        for (MineralSource mineralSource : mine.getMetaLevel().getMineralSources()) {
            if (mineralSource.getMineralId() == mineralId) {
                return mineralSource.getMiningSpeed().multiply(BigDecimal.valueOf(sec)).setScale(0, BigDecimal.ROUND_FLOOR);
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * The price is 1 plus the seconds needed to finish the level's remaining work at the digger's
     * watt spending speed, times the price per second, with the fraction cut off. For example, 100
     * work at speed 4 takes 25 seconds, and at 2 per second the price is 1 + 50 = 51.
     */
    @Override
    @JsonIgnore
    public BigInteger getGirderPassPrice() {
        float seconds = (float) (mine.getCurrentLevel().getWorkLeft() / getDigger().getWattSpendingSpeed());
        long addition = 1L + (long) (seconds * GameConfiguration.getInstance().getGirderPricePerSecond());
        return BigInteger.valueOf(addition);
    }

    @Override
    @JsonIgnore
    public MineralLicense getLicenseById(int id) {
        return licenseIdToLicense.get(id);
    }

    @Override
    @JsonIgnore
    public Observable<MineralLicense> getLicensePurchasedEvent() {
        return licensePurchasedEventSubject;
    }

    @Override
    @JsonIgnore
    public Artifact getLuckyBonusArtifact() {
        return luckyBonusArtifact;
    }

    @Override
    @JsonIgnore
    public BigInteger getLuckyBonusCrystals() {
        return luckyBonusCrystals;
    }

    @Override
    @JsonIgnore
    public Recipe getLuckyBonusRecipe() {
        return luckyBonusRecipe;
    }

    @Override
    @JsonIgnore
    public float getLuckyBonusTimeLeft() {
        return luckyBonusTimeLeft;
    }

    @Override
    @JsonIgnore
    public Mine getMine() {
        return mine;
    }

    @Override
    @JsonIgnore
    public MineBoosterFeeder getMineBoosterFeeder() {
        return mineBoosterFeeder;
    }

    @Override
    @JsonIgnore
    public MineralFeeder getMineralFeeder() {
        return mineralFeeder;
    }

    @Override
    @JsonIgnore
    public Observable<Boolean> getMonsterActiveValueChangedEvent() {
        return monsterActiveValueChangedEvent;
    }

    /**
     * Charges crystals for the time left before the monster hides, with the fraction cut off, and
     * never less than 1 on a positive timer. With the monster disabled the price per second is 0,
     * so the result is 1. Enabled at 2 per second with 10.5 seconds left, it is 1 + 21 = 22.
     */
    @Override
    @JsonIgnore
    public BigInteger getMonsterDeactivatePrice() {
        float pricePerSec = monsterEnabled ? GameConfiguration.getInstance().getMonsterConfig().getCrystalPricePerSec() : 0;
        return BigInteger.valueOf((long) (1 + timeToMonsterHide * pricePerSec));
    }

    @Override
    @JsonIgnore
    public List<Recipe> getRecipes() {
        // Returns a new read-only view on each call; writes to recipes still show through it.
        return Collections.unmodifiableList(recipes);
    }

    @Override
    @JsonIgnore
    public SignPostFeeder getSignPostFeeder() {
        return signPostFeeder;
    }

    @Override
    @JsonIgnore
    public BigInteger getStatChestsOpened() {
        return statChestsOpened;
    }

    @Override
    @JsonIgnore
    public BigDecimal getStatMineralsTapped() {
        return statMineralsTapped;
    }

    @Override
    @JsonIgnore
    public BigDecimal getStatMineralsTotal() {
        return statMineralsTotal;
    }

    public float getTimeToMonsterAppear() {
        return timeToMonsterAppear;
    }

    @Override
    @JsonIgnore
    public float getTimeToMonsterHide() {
        return timeToMonsterHide;
    }

    @JsonIgnore
    public float getTimeToShowGirderSpeedUp() {
        return timeToShowGirderSpeedUp;
    }

    /**
     * Rebuilds all run-time objects from the loaded fields, and the order matters. Artifacts are
     * rebuilt before activeArtifacts, which takes its instances from them. The achievement sets
     * are rebuilt before the deactivating list is applied. Missing saved data is replaced with
     * defaults from the configuration or with empty collections.
     */
    void initialise(GameConfiguration gameConfiguration, boolean forceResetMonsterTimer) {
        // Mine and digger are replaced by new instances built from the saved ones, or created
        // fresh when nothing was saved.
        mine = mine == null ? new Mine() : new Mine(mine);
        if (digger == null) {
            digger = new Digger(gameConfiguration.getBaseDiggerData());
        } else {
            digger = new Digger(digger, gameConfiguration.getBaseDiggerData(), PartFactory.getInstance());
        }
        MineralLicenseFactory mineralLicenseFactory = MineralLicenseFactory.getInstance();
        if (licenseIdToLicense == null) {
            // Without saved licenses, the configured initial license identifiers are used, and
            // identifiers the factory cannot resolve are skipped.
            licenseIdToLicense = Stream.of(gameConfiguration.getInitialMineralLicenseIds())
                    .map(mineralLicenseFactory::getMineralLicenseById)
                    .filter(mineralLicense -> mineralLicense != null)
                    .collect(Collectors.toMap(MineralLicense::getIdentifier, mineralLicense -> mineralLicense));
        } else {
            // Saved licenses are looked up again by identifier, so the map holds factory
            // instances; identifiers the factory no longer knows are dropped.
            licenseIdToLicense = Stream.of(licenseIdToLicense.values())
                    .map(mineralLicense -> mineralLicenseFactory.getMineralLicenseById(mineralLicense.getIdentifier()))
                    .filter(mineralLicense -> mineralLicense != null)
                    .collect(Collectors.toMap(MineralLicense::getIdentifier, mineralLicense -> mineralLicense));
        }
        if (recipes == null) {
            recipes = new ArrayList<>();
        }
        RecipeFactory recipeFactory = RecipeFactory.getInstance();
        // Each saved recipe is regenerated through the factory, and any that cannot be generated
        // are removed.
        recipes = Stream.of(recipes).map(rc -> recipeFactory.generateByRecipe(rc, true)).withoutNulls().collect(Collectors.toList());
        // Collects the crafting recipes with addLast, so the queue keeps the order of the recipes
        // list.
        recipesOnCraft = Stream.of(recipes).filter(recipe -> recipe.isCrafting()).collect(LinkedList<Recipe>::new, (LinkedList<Recipe> recipeStack, Recipe recipe) -> recipeStack.addLast(recipe));

        shopRecipes = Stream.of(gameConfiguration.getShopRecipes()).map(recipeFactory::generateById).withoutNulls().toArray(Recipe[]::new);
        AchievementFactory achievementFactory = AchievementFactory.getInstance();
        // Every known achievement; completed and active ones are removed below, the rest become new active achievements.
        Map<Integer, AchievementData> notCompletedAchievementsMap = Stream.of(achievementFactory.getAllAchievementsIdentifiers()).map(achievementFactory::getDataById).collect(Collectors.toMap(AchievementData::getIdentifier, data -> data));

        // Saved completed achievements are regenerated and their identifiers taken out of the
        // not-completed map, so they cannot be added again as active.
        if (completedAchievements == null) {
            completedAchievements = new HashMap<>();
        } else {
            completedAchievements = Stream.of(completedAchievements.values())
                    .map(achievementFactory::generateAchievementFromAnother)
                    .withoutNulls()
                    .collect(Collectors.toMap(Achievement::getIdentifier, achievement -> achievement));
            Stream.of(completedAchievements.keySet()).forEach(notCompletedAchievementsMap::remove);
        }

        // Remaining achievements are appended only when a saved active list exists; a null list is
        // replaced by an empty one and nothing is appended.
        if (activeAchievements == null) {
            activeAchievements = new ArrayList<>();
        } else {
            activeAchievements = Stream.of(activeAchievements)
                    .map(achievementFactory::generateAchievementFromAnother)
                    .withoutNulls()
                    .collect(Collectors.toList());
            Stream.of(activeAchievements).forEach(achievement -> notCompletedAchievementsMap.remove(achievement.getIdentifier()));
            List<Achievement> achievementsToAdd = Stream.of(notCompletedAchievementsMap.values()).map(achievementData -> achievementFactory.generateAchievement(achievementData.getIdentifier())).collect(Collectors.toList());
            activeAchievements.addAll(achievementsToAdd);
        }

        if (deactivatingAchievements == null) {
            deactivatingAchievements = new ArrayList<>();
        } else {
            // Achievements that were deactivating at save time are matched by identifier and
            // removed from the active list; the deactivating list then starts empty.
            Map<Integer, Achievement> activeAchievementsMap = Stream.of(activeAchievements).collect(Collectors.toMap(Achievement::getIdentifier, achievement -> achievement));
            Stream.of(deactivatingAchievements)
                    .map(achievement -> activeAchievementsMap.get(achievement.getIdentifier()))
                    .withoutNulls()
                    .forEach(achievement -> activeAchievements.remove(achievement));
            deactivatingAchievements = new ArrayList<>();
        }

        ArtifactFactory artifactFactory = ArtifactFactory.getInstance();
        if (boughtArtifacts != null) {
            boughtArtifacts = Stream.of(boughtArtifacts.values())
                    .map(artifactFactory::generateArtifactFromAnother)
                    .withoutNulls()
                    .collect(Collectors.toMap(Artifact::getIdentifier, artifact -> artifact));
        } else {
            boughtArtifacts = new HashMap<>();
        }

        // Active artifacts are taken from the rebuilt bought map by identifier, so each one is the
        // same instance as its bought entry. Any active artifact that is not bought is dropped.
        if (activeArtifacts != null) {
            activeArtifacts = Stream.of(activeArtifacts.values())
                    .map(artifact -> boughtArtifacts.get(artifact.getIdentifier()))
                    .withoutNulls()
                    .collect(Collectors.toMap(Artifact::getIdentifier, artifact -> artifact));
        } else {
            activeArtifacts = new HashMap<>();
        }

        if (luckyBonusArtifact != null) {
            luckyBonusArtifact = artifactFactory.generateArtifactFromAnother(luckyBonusArtifact);
        }

        // Hidden artifacts and bought artifacts are excluded, so only artifacts still available to
        // buy end up waiting.
        waitingArtifacts = Stream.of(artifactFactory.getAllArtifactsIdentifiers())
                .map(artifactFactory::getDataById)
                .filter(data -> data != null && !data.isHidden())
                .filter(artifactData -> !boughtArtifacts.containsKey(artifactData.getIdentifier()))
                .map(data -> artifactFactory.generateArtifact(data.getIdentifier()))
                .withoutNulls()
                .collect(Collectors.toList());

        EffectFactory effectFactory = EffectFactory.getInstance();

        permanentEffects = initialiseEffectsFromSaved(permanentEffects, effectFactory);
        temporaryEffects = initialiseEffectsFromSaved(temporaryEffects, effectFactory);
        // Effects were just rebuilt, so values that depend on them are flagged for recalculation.
        setAffectedValuesUpdateNeeded(true);

        setMonsterEnabled(gameConfiguration.isMonsterEnabled());
        // A forced reset restarts the appear countdown from the configuration and sets the hide
        // timer to -1. It happens only when the monster is enabled.
        if (forceResetMonsterTimer && gameConfiguration.isMonsterEnabled()) {
            setTimeToMonsterAppear(gameConfiguration.getMonsterConfig().getTimeToAppear());
            setTimeToMonsterHide(-1);
        }
        // Re-setting the current value emits it again, so subscribers get the loaded monster
        // state.
        setMonsterActive(isMonsterActive());
    }

    @JsonIgnore
    boolean isAffectedValuesUpdateNeeded() {
        return affectedValuesUpdateNeeded;
    }

    @Override
    public boolean isArtifactBought(int artifactId) {
        return boughtArtifacts.containsKey(artifactId);
    }

    public boolean isArtifactBought(Artifact artifact) {
        return isArtifactBought(artifact.getIdentifier());
    }

    @Override
    @JsonIgnore
    public boolean isLicenseBought(int licenseId) {
        // A license counts as bought when the map holds a non-null entry for its identifier.
        return licenseIdToLicense.get(licenseId) != null;
    }

    @Override
    @JsonIgnore
    public boolean isLuckyBonusEnabled() {
        // The lucky bonus counts as on only while its remaining time is strictly positive; zero or
        // less means off.
        return luckyBonusTimeLeft > 0f;
    }

    @Override
    @JsonIgnore
    public boolean isMonsterActive() {
        return monsterActive;
    }

    @JsonIgnore
    boolean isMonsterEnabled() {
        return monsterEnabled;
    }

    @Override
    public boolean isRecipeBought(int recipeId) {
        if (getBoughtRecipe(recipeId) != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRecipeBought(Recipe recipe) {
        return isRecipeBought(recipe.getIdentifier());
    }

    /**
     * Returns false at the first identifier with no bought recipe, and true when all are bought.
     * An empty iterable gives true.
     */
    @JsonIgnore
    boolean isRecipesBought(Iterable<Integer> recipeIds) {
        boolean result = false;
        for (Integer recipeId : recipeIds) {
            Recipe recipe = getBoughtRecipe(recipeId);
            if (recipe == null || !recipes.contains(recipe)) {
                return result;
            }
        }
        result = true;
        return result;
    }

    @Override
    @JsonIgnore
    public boolean isShouldShowGirderSpeedUp() {
        // The girder speed-up is shown once its countdown reaches zero or below.
        return timeToShowGirderSpeedUp <= 0f;
    }

    @JsonIgnore
    void setAffectedValuesUpdateNeeded(boolean affectedValuesUpdateNeeded) {
        this.affectedValuesUpdateNeeded = affectedValuesUpdateNeeded;
    }

    @JsonIgnore
    void setBordelloBonusPerFriendTime(double bordelloBonusPerFriendTime) {
        this.bordelloBonusPerFriendTime = bordelloBonusPerFriendTime;
    }

    @JsonIgnore
    public void setDigger(Digger digger) {
        this.digger = digger;
    }

    @JsonIgnore
    public void setMine(Mine mine) {
        this.mine = mine;
    }

    /**
     * Each call emits the new value, even when it has not changed.
     */
    @JsonIgnore
    void setMonsterActive(boolean monsterActive) {
        this.monsterActive = monsterActive;
        monsterActiveValueChangedEvent.onNext(this.monsterActive);
    }

    @JsonIgnore
    void setMonsterEnabled(boolean monsterEnabled) {
        this.monsterEnabled = monsterEnabled;
    }

    @JsonIgnore
    void setTimeToMonsterAppear(float timeToMonsterAppear) {
        this.timeToMonsterAppear = timeToMonsterAppear;
    }

    @JsonIgnore
    void setTimeToMonsterHide(float timeToMonsterHide) {
        this.timeToMonsterHide = timeToMonsterHide;
    }

    /**
     * Besides storing the countdown, passes it as text to DiggerGame.showCustomDebugData.
     */
    @JsonIgnore
    void setTimeToShowGirderSpeedUp(float timeToShowGirderSpeedUp) {
        this.timeToShowGirderSpeedUp = timeToShowGirderSpeedUp;
        DiggerGame.showCustomDebugData(1, Float.toString(this.timeToShowGirderSpeedUp));
    }
}
