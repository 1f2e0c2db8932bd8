/*
 * Runs the game model on top of a shared GameState. The constructor loads every entity factory
 * from GameConfiguration, restores or creates the state, and wires a DiggingManager and an
 * AchievementListener whose events feed back into this class. Each tick recalculates effect-driven
 * values when flagged, then advances digging, crafting, girder, monster and lucky bonus timers.
 * Roughly every INFREQUENT_TIMER_PERIOD of accumulated dt it also sweeps achievements, artifacts
 * and temporary effects. Public buy, craft and spend methods pay through ShopManager and change
 * the state only inside its success callbacks. postInitialize must follow construction to activate
 * achievements and subscribe to digital star events.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.core.configuration.LuckyBonusData;
import com.torromex.digga.model.core.configuration.LuckyBonusLevelData;
import com.torromex.digga.model.crashlytics.CrashlyticsEvent;
import com.torromex.digga.model.friends.FriendsManager;
import com.torromex.digga.model.game.entities.GameEvent;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.achievements.AchievementFactory;
import com.torromex.digga.model.game.entities.achievements.AchievementListener;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.artifacts.ArtifactFactory;
import com.torromex.digga.model.game.entities.artifacts.ArtifactSimplePartPower;
import com.torromex.digga.model.game.entities.artifacts.ArtifactTimedPartPower;
import com.torromex.digga.model.game.entities.boosters.MineBooster;
import com.torromex.digga.model.game.entities.boosters.MineBoosterFactory;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.game.entities.chests.ChestFactory;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.EffectFactory;
import com.torromex.digga.model.game.entities.effects.StateEffect;
import com.torromex.digga.model.game.entities.feeders.ChestFeeder;
import com.torromex.digga.model.game.entities.feeders.MineBoosterFeeder;
import com.torromex.digga.model.game.entities.feeders.MineralFeeder;
import com.torromex.digga.model.game.entities.feeders.SignPostFeeder;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.game.entities.level.Level;
import com.torromex.digga.model.game.entities.level.MetaLevel;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralBox;
import com.torromex.digga.model.game.entities.minerals.MineralFactory;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseFactory;
import com.torromex.digga.model.game.entities.minerals.MineralSource;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.ShopManager;
import com.torromex.digitalStar.entities.events.DigitalStarArtifactEvent;
import com.torromex.digitalStar.entities.events.DigitalStarEvent;
import com.torromex.fortune.model.FortuneWheelOutcome;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Owns the only DiggingManager and AchievementListener for the state it was built with. All timers
 * advance through tick(dt), and pause and resume arrive through the AppStateListener methods.
 */
public class GameManager
    implements Tickable, PostInitiable, AppStateListener {
    /**
     * Tag passed to every Gdx.app.log and Gdx.app.error call in this class.
     */
    private static final String LOG_TAG = GameManager.class.getSimpleName();

    // Constants

    private static final float INFREQUENT_TIMER_PERIOD = 1.0f;
    private static final int LUCKY_BONUS_SHOP_ITEM_ID = 101;

    // Infrequent timer

    private float infrequentTimer;

    // Game state

    private boolean isGamePaused;

    // Events

    private PublishSubject<Recipe> recipePurchasedEvent = PublishSubject.create();
    /**
     * Purchase events are emitted from addRecipe. Craft events are emitted from tickForRecipes
     * when a recipe on the craft list reports itself crafted. Both are exposed to callers only as
     * Observables.
     */
    private PublishSubject<Recipe> recipeCraftedEvent = PublishSubject.create();

    /**
     * Emitted at the end of diggingManagerUpdateLevels, after income, feeders and monster
     * eligibility have been refreshed for the new level.
     */
    private PublishSubject<Void> levelsUpdatedEvent = PublishSubject.create();

    /**
     * Emitted only when applyEffect accepts an effect. A non-state effect that DiggingManager
     * rejects returns before this subject is reached.
     */
    private PublishSubject<Effect> effectAppliedEvent = PublishSubject.create();

    /**
     * Emitted when a new lucky bonus is offered, when one is bought, and once when its countdown
     * in tick crosses zero.
     */
    private PublishSubject<Void> luckyBonusUpdatedEvent = PublishSubject.create();

    // Entities

    private GameState state;

    /**
     * Built from the state's own Mine and Digger, so level and digger changes it makes are the
     * ones GameState reports.
     */
    private DiggingManager diggingManager;

    /**
     * Reads activeAchievements through a read-only view. It sees the removals infrequentTick
     * makes, but it cannot change the list itself.
     */
    private AchievementListener achievementListener;

    // Constructor

    public GameManager(GameState gameState) {
        // Every factory is initialised from this configuration before the state is prepared.
        // prepareForFirstRun and the methods below generate recipes, achievements, artifacts and
        // effects through the factories' getInstance().
        GameConfiguration configuration = GameConfiguration.getInstance();

        // Factories initialisation

        PartFactory.init(configuration.getPartDataCollection());
        RecipeFactory.init(configuration.getRecipeDataCollection());
        MineralFactory.init(configuration.getMineralDataCollection());
        MineralLicenseFactory.init(configuration.getMineralLicenseDataCollection());
        ChestFactory.init(configuration.getChestDataCollection());
        EffectFactory.init(configuration.getEffectDataCollection());
        AchievementFactory.init(configuration.getAchievementDataCollection());
        ArtifactFactory.init(configuration.getArtifactDataCollection());
        MineBoosterFactory.init(configuration.getMineBoosterCollection());

        // Game state initialisation

        boolean isFirstLaunch = gameState == null;
        // A null gameState marks a first launch. A fresh GameState is initialised with that flag,
        // and prepareForFirstRun then seeds its recipes, achievements and artifacts.
        this.state = isFirstLaunch ? new GameState() : gameState;
        this.state.initialise(configuration, isFirstLaunch);
        if (isFirstLaunch) {
            prepareForFirstRun();
        }

        // Update recipes availability in digger change

        updateAvailableRecipes();
        // Shop availability depends on which parts are installed. The list is rebuilt once now and
        // again every time the digger reports a change.
        this.state.getDigger().getChangedEvent().subscribe(
            value -> updateAvailableRecipes());

        // Mineral and chest feeder creation

        this.state.mineralFeeder = new MineralFeeder();
        // Feeders are created anew on every construction, so whatever feeders the restored state
        // held are replaced.
        this.state.chestFeeder = new ChestFeeder();
        this.state.signPostFeeder = new SignPostFeeder();
        this.state.mineBoosterFeeder = new MineBoosterFeeder();

        // Digging manager initialisation

        diggingManager = new DiggingManager(this.state.getMine(), this.state.getDigger());

        // Subscribe to events

        diggingManager.getLevelsUpdatedEvent().subscribe(
            this::diggingManagerUpdateLevels);

        // Girder start and end from DiggingManager only raise alerts here. The girder speed-up
        // countdown is handled separately in tickForGirder.
        diggingManager.getGirderStartedEvent().subscribe(
            value -> CoreManager.getInstance().getAlertManager().showGirderStartAlert());

        diggingManager.getGirderEndedEvent().subscribe(
            value -> CoreManager.getInstance().getAlertManager().showGirderEndAlert());

        // Achievements manager

        achievementListener = new AchievementListener(
            Collections.unmodifiableList(this.state.activeAchievements));

        // Each completion reported by the listener is recorded through achievementComplete.
        achievementListener.getAchievementCompleteEvent().subscribe(
            this::achievementComplete);
    }

    // Event listeners

    final void achievementComplete(Achievement value) {
        // An achievement that is no longer available is only queued here. The active list is left
        // untouched, and infrequentTick removes queued entries on its next pass.
        if (!value.isAvailable()) {
            state.deactivatingAchievements.add(value);
        }

        // Completed achievements are keyed by identifier, so a second completion with the same
        // identifier replaces the earlier stored clone.
        Achievement clone = value.clone();
        state.completedAchievements.put(clone.getIdentifier(), clone);

        // Hidden achievements complete silently. Only visible ones play the completion sound.
        if (!value.getData().isHidden()) {
            AudioHelper.playSound(SoundType.complete);
        }
    }

    /**
     * A null pack is ignored. Otherwise the pack goes into the digger's box, and its total amount
     * is added to the lifetime statMineralsTotal counter.
     */
    private void addMineralsPackToDiggerBox(MineralsPack pack) {
        if (pack != null) {
            state.getDigger().getMineralBox().addMineralsPack(pack);
            state.statMineralsTotal = state.statMineralsTotal.add(pack.getTotalAmount());
        }
    }

    /**
     * Order matters. The recipe is stored first so that updateAvailableRecipes can find it as
     * bought; then listeners are notified, and finally a save is attempted.
     */
    private void addRecipe(Recipe recipe) {
        state.recipes.add(recipe);
        tryAddRecipeToCraftList(recipe);
        updateAvailableRecipes();
        recipePurchasedEvent.onNext(recipe);

        CoreManager.getInstance().tryToSave();
    }

    /**
     * State effects are kept in a permanent or temporary list and take effect at the next tick
     * through updateAffectedValues. Any other effect is handed to DiggingManager; if it returns
     * false, the effect is logged and dropped without an event.
     */
    private void applyEffect(Effect effect) {
        if (effect instanceof StateEffect) {
            StateEffect stateEffect = (StateEffect) effect;

            // Save effect to list by type

            if (effect.getEffectData().isPermanent()) {
                state.permanentEffects.add(stateEffect);
            } else {
                state.temporaryEffects.add(stateEffect);
            }

            // This flag makes the next tick rebuild all effect-driven values from scratch, using
            // both effect lists.
            state.setAffectedValuesUpdateNeeded(true);
        } else {
            if (!diggingManager.applyEffect(effect)) {
                Gdx.app.error(LOG_TAG, String.format(
                    "Unknown effect. Class name is %s", effect.getClass().getSimpleName()));

                return;
            }
        }

        effectAppliedEvent.onNext(effect);
    }

    /**
     * Records a purchase paid elsewhere, or a free one. It stores the artifact, applies its
     * effect, and then runs both artifact sweeps.
     */
    private void artifactBought(Artifact artifact) {
        // A second purchase of the same artifact only logs an error and changes nothing.
        if (!state.isArtifactBought(artifact)) {
            // Set revoke date for active artifact

            if (artifact.isActive()) {
                // Timed artifacts expire at the current time plus actionTime converted to
                // milliseconds. For example, an actionTime of 30 gives now + 30000 ms, which
                // processActiveArtifacts later compares against.
                long revokeTime = System.currentTimeMillis() +
                    (long) (artifact.getActionTime() * 1000F);
                artifact.setRevokeDate(revokeTime);
            }

            // The artifact goes into both maps under its identifier. Only the active map is later
            // pruned when the revoke time passes; the bought map keeps it.
            state.boughtArtifacts.put(artifact.getIdentifier(), artifact);
            state.activeArtifacts.put(artifact.getIdentifier(), artifact);

            // Remove artifact from available list

            state.availableArtifacts.remove(artifact);
            state.waitingArtifacts.remove(artifact);

            // Create effect

            applyEffect(artifact.createEffect());

            // Process artifacts

            processActiveArtifacts();
            // Runs after the purchase so that waiting artifacts which have now become available
            // move to the available list right away.
            processArtifactsAvailability();
        } else {
            Gdx.app.error(LOG_TAG, "Artifact already bought");
        }
    }

    /**
     * Offers at most one lucky bonus per call. Nothing is offered while another bonus is still
     * enabled.
     */
    private void checkLuckyBonusAvailable() {
        // If lucky bonus enabled don't show another
        if (state.isLuckyBonusEnabled()) {
            return;
        }

        // Check available bonus levels by level number
        int currentLevelIdentifier = state.getMine().getCurrentLevel().getLevelData().getIdentifier();

        LuckyBonusData luckyBonusData = GameConfiguration.getInstance().getLuckyBonusData();

        // The first configured entry, in list order, whose level threshold is reached and that has
        // not been shown wins. For example, with thresholds 5 and 10, current level 12, and
        // neither shown, the 5 entry is offered now and the 10 entry on a later call.
        for (LuckyBonusLevelData levelData: luckyBonusData.getLevels()) {
            if (levelData.getLevel() <= currentLevelIdentifier &&
                !state.showedLuckyBonuses.contains(levelData.getIdentifier())) {

                Artifact artifact = ArtifactFactory.getInstance().generateArtifact(levelData.getArtifactId());
                state.luckyBonusArtifact = artifact;

                // Mark as shown
                state.showedLuckyBonuses.add(levelData.getIdentifier());

                // The countdown starts even without an artifact. tick then runs it down and emits
                // the update event when it reaches zero.
                state.luckyBonusTimeLeft = luckyBonusData.getTime();

                // Only a generated artifact triggers the event, the alert, a save and the
                // preparation of the bonus recipe and crystal count.
                if (artifact != null) {
                    luckyBonusUpdatedEvent.onNext(null);

                    CoreManager.getInstance().getAlertManager().showLuckyBonusAlert();
                    CoreManager.getInstance().tryToSave();

                    // Prepare lucky bonus recipe and crystalCount
                    updateLuckyBonusContent();
                }

                return;
            }
        }
    }

    /**
     * Recomputes whether the monster may run. When resetTimer is set and no monster is showing,
     * the appear time can be pushed later first.
     */
    private void checkMonster(boolean resetTimer) {
        if (resetTimer && !state.isMonsterActive()) {
            resetMonsterTime();
        }

        GameConfiguration configuration = GameConfiguration.getInstance();
        // Here the level is identified by getCurrentLevel().getIdentifier(), whereas
        // checkLuckyBonusAvailable uses the level data identifier.
        int currentLevelIdentifier = state.getMine().getCurrentLevel().getIdentifier();

        // The monster needs the game to be unpaused, the feature enabled in configuration, and the
        // current level at or above the minimum. For example, with a minimum of 3, level 2
        // disables it and tickForMonster returns at once.
        boolean monsterEnabled = !isGamePaused
            && configuration.isMonsterEnabled()
            && currentLevelIdentifier >= configuration.getMonsterConfig().getMinLevel();

        state.setMonsterEnabled(monsterEnabled);
    }

    /**
     * Drops temporary effects whose revoke time has gone below zero. One recalculation flag covers
     * however many were removed.
     */
    private void checkTemporaryEffects() {
        if (state.temporaryEffects.size() == 0) {
            return;
        }

        boolean affectUpdateNeeded = false;

        // The iterator's remove is used so that the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator <StateEffect> effectIterator = state.temporaryEffects.iterator();
            effectIterator.hasNext();) {
            StateEffect effect = effectIterator.next();

            if (effect.getTimeToRevoke() < 0f) {
                affectUpdateNeeded = true;

                effectIterator.remove();
            }
        }

        if (affectUpdateNeeded) {
            state.setAffectedValuesUpdateNeeded(true);
        }
    }

    /**
     * Called on each level update from DiggingManager. It refreshes income, lets the feeders adapt
     * to the meta level and level, rechecks the monster without resetting its timer, and then
     * notifies listeners.
     */
    final void diggingManagerUpdateLevels(Void value) {
        updateCoinsPerSecond();

        MetaLevel mLevel = state.getMine().getMetaLevel();
        Level level = state.getMine().getCurrentLevel();

        state.mineralFeeder.update(mLevel);
        state.chestFeeder.update(mLevel);
        state.signPostFeeder.update(level);

        checkMonster(false);

        levelsUpdatedEvent.onNext(null);
    }

    /**
     * Linear search of owned recipes by identifier. It returns null when none matches.
     */
    private Recipe getBoughtRecipe(int recipeId) {
        for (Recipe recipe : state.recipes) {
            if (recipe.getIdentifier() == recipeId) {
                return recipe;
            }
        }

        return null;
    }

    /**
     * A null recipe yields null rather than a lookup.
     */
    private Recipe getBoughtRecipe(Recipe recipe) {
        return recipe == null ? null : getBoughtRecipe(recipe.getIdentifier());
    }

    /**
     * Buys, without payment, the first available artifact of the event's artifact class. For the
     * two part-power classes, the artifact's part kind must also equal the event's part kind.
     */
    final void handleDSArtifactEvent(DigitalStarArtifactEvent value) {
        if (value != null) {
            boolean isSimplePartPowerArtifact =
                value.getArtifactClass().isAssignableFrom(ArtifactSimplePartPower.class);
            boolean isTimedPartPowerArtifact =
                value.getArtifactClass().isAssignableFrom(ArtifactTimedPartPower.class);

            // Each match returns straight after artifactBought, because that call removes the
            // artifact from availableArtifacts, the very list being iterated.
            for (Artifact artifact : state.availableArtifacts) {
                if (value.getArtifactClass().isInstance(artifact)) {
                    if (isSimplePartPowerArtifact || isTimedPartPowerArtifact) {
                        boolean suitableArtifact = isSimplePartPowerArtifact ?
                            ((ArtifactSimplePartPower) artifact).getPartKind() == value.getPartKind() :
                            ((ArtifactTimedPartPower) artifact).getPartKind() == value.getPartKind();

                        if (suitableArtifact) {
                            artifactBought(artifact);
                            return;
                        }
                    } else {
                        artifactBought(artifact);
                        return;
                    }
                }
            }
        }
    }

    // Tick

    private void infrequentTick() {
        // Achievements

        for (Achievement achievement : state.activeAchievements) {
            // Each active achievement is ticked before any queued removal happens, so none is
            // removed while this loop runs.
            achievement.tick();
        }

        // Deactivate not available achievements

        if (!state.deactivatingAchievements.isEmpty()) {
            // Queued achievements are removed here, outside the tick loop, so activeAchievements
            // is never modified while it is being iterated.
            for (Achievement achievement : state.deactivatingAchievements) {
                state.activeAchievements.remove(achievement);
            }
        }

        // Artifacts

        processActiveArtifacts();
        processArtifactsAvailability();

        checkTemporaryEffects();
    }

    /**
     * Seeds a brand-new state. It is called only from the constructor when no saved state was
     * given.
     */
    private void prepareForFirstRun() {
        // Initial recipes are crafted and their parts installed

        Iterable<Integer> initialPartIds = GameConfiguration.getInstance().getInitialPartIds();
        final Digger digger = this.state.getDigger();
        final RecipeFactory recipeFactory = RecipeFactory.getInstance();

        // Each initial part id is used as a recipe id. The recipe is made crafted at once, and its
        // part is installed on the digger before the list replaces state.recipes.
        this.state.recipes = Stream.of(initialPartIds)
            .map(partId -> {
                Recipe recipe = recipeFactory.generateById(partId);
                recipe.makeCrafted();
                digger.installPart(recipe.getPart());
                return recipe;
            })
            .collect(Collectors.toList());

        // All achievements are active

        final AchievementFactory achievementFactory = AchievementFactory.getInstance();

        // One achievement is generated for every identifier the factory knows, so every
        // achievement starts active.
        this.state.activeAchievements = Stream.of(achievementFactory.getAllAchievementsIdentifiers())
            .map(achievementFactory::generateAchievement)
            .collect(Collectors.toList());

        // A new state starts with no completed achievements.
        this.state.completedAchievements = new HashMap<>();

        // Initial artifacts

        Iterable<Integer> initialArtifactIds = GameConfiguration.getInstance().getInitialArtifactIds();
        final ArtifactFactory artifactFactory = ArtifactFactory.getInstance();

        // Initial artifacts go through artifactBought without any payment. Ids that generate null
        // are skipped.
        Stream.of(initialArtifactIds).forEach(artifactId -> {
            Artifact artifact = artifactFactory.generateArtifact(artifactId);

            if (artifact != null) {
                artifactBought(artifact);
            }
        });
    }

    /**
     * Removes timed artifacts whose remaining time at the current system time is zero or less.
     * Artifacts that are not timed stay in the active map.
     */
    private void processActiveArtifacts() {
        LinkedList <Artifact> toRemove = new LinkedList<>();

        // One timestamp is taken so that every artifact in this sweep is judged against the same
        // moment.
        long systemTime = System.currentTimeMillis();

        // Collect artifacts to remove

        for (Artifact artifact : state.activeArtifacts.values()) {
            if (artifact.isActive() && artifact.getLeftTime(systemTime) <= 0L) {
                toRemove.add(artifact);
            }
        }

        // Remove them from active artifacts

        for (Artifact artifact : toRemove) {
            state.activeArtifacts.remove(artifact.getIdentifier());
        }
    }

    /**
     * Moves each waiting artifact that now reports itself available into the available list,
     * removing it through the iterator as it goes.
     */
    private void processArtifactsAvailability() {
        // Activate artifacts

        for (Iterator<Artifact> iterator = state.waitingArtifacts.iterator(); iterator.hasNext();) {
            Artifact artifact = iterator.next();

            if (artifact.isAvailable()) {
                state.availableArtifacts.add(artifact);

                iterator.remove();
            }
        }
    }

    /**
     * Digging is ticked first, so recipes, the girder countdown and the monster all see this
     * frame's mine and digger state.
     */
    private void processDigging(float dt) {
        // Tick digger

        diggingManager.tick(dt);

        // Recipes

        tickForRecipes(dt);

        // Girder

        tickForGirder(dt);

        // Monster

        tickForMonster(dt);
    }

    /**
     * Proposes a new appear time of the configured timeToAppear plus a random 0.75 to 1.25. The
     * larger of this and the current value is kept, so a reset never brings the monster sooner.
     * For example, current 40 and configured 30 give about 31, and 40 is kept.
     */
    private void resetMonsterTime() {
        GameConfiguration configuration = GameConfiguration.getInstance();
        float newTime = configuration.getMonsterConfig().getTimeToAppear() +
            MathUtils.random(0.75f, 1.25f);
        state.setTimeToMonsterAppear(Math.max(state.getTimeToMonsterAppear(), newTime));
    }

    /**
     * Applies the configured girder speed-up effect and then restarts the countdown before the
     * speed-up can be offered again.
     */
    private void speedUpGirder() {
        EffectFactory effectFactory = EffectFactory.getInstance();
        Effect effect = effectFactory.generateEffect(
            GameConfiguration.getInstance().getGirderSpeedUpEffectId());

        // Apply effect
        applyEffect(effect);

        // Set speed up interval
        state.setTimeToShowGirderSpeedUp(
            GameConfiguration.getInstance().getGirderSpeedUpInterval());
    }

    /**
     * Counts down only on a girder level and only while the timer is positive. A single step can
     * overshoot, for example 0.5 minus a dt of 1 gives -0.5, after which it stays there.
     */
    private void tickForGirder(float dt) {
        if (state.getMine().getCurrentLevel() == null ||
            !state.getMine().getCurrentLevel().getLevelData().isGirder()) {
            return;
        }

        if (state.getTimeToShowGirderSpeedUp() <= 0f) {
            return;
        }

        // Decrease time counter
        state.setTimeToShowGirderSpeedUp(state.getTimeToShowGirderSpeedUp() - dt);
    }

    /**
     * While shown, the monster counts down to hiding. While hidden, it counts down to appearing.
     * Nothing happens when checkMonster has disabled it.
     */
    private void tickForMonster(float dt) {
        if (!state.isMonsterEnabled()) {
            return;
        }

        if (state.isMonsterActive()) {
            state.setTimeToMonsterHide(state.getTimeToMonsterHide() - dt);

            if (state.getTimeToMonsterHide() < 0) {
                state.setMonsterActive(false);
                // The overshoot below zero is carried into the reappear time. For example, a
                // reappear time of 60 and a hide timer of -0.2 give 59.8, which resetMonsterTime
                // may then raise.
                state.setTimeToMonsterAppear(
                    GameConfiguration.getInstance().getMonsterConfig().getTimeToReappear() +
                        state.getTimeToMonsterHide());

                resetMonsterTime();
            }
        } else {
            // A frame longer than 10 seconds is ignored for the appear countdown, so a long gap
            // between ticks cannot make the monster appear by itself.
            if (dt > 10f) {
                return;
            }

            state.setTimeToMonsterAppear(state.getTimeToMonsterAppear() - dt);

            if (state.getTimeToMonsterAppear() < 0) {
                state.setMonsterActive(true);

                // Each appearance is logged as an event through the crash reporting manager before
                // the hide countdown starts.
                CoreManager.getInstance().getCrashlyticsManager().log(CrashlyticsEvent.EgroCame);

                state.setTimeToMonsterHide(GameConfiguration.getInstance().getMonsterConfig().getTimeToHide());
            }
        }
    }

    /**
     * Advances every recipe on the craft list. Finished recipes are removed through the iterator
     * and then announced.
     */
    private void tickForRecipes(float dt) {
        for (Iterator<Recipe> iterator = state.recipesOnCraft.iterator(); iterator.hasNext(); ) {
            Recipe recipe = iterator.next();
            recipe.tick(dt);

            if (recipe.isCrafted()) {
                iterator.remove();

                recipeCraftedEvent.onNext(recipe);
            }
        }
    }

    // Helpers

    private void tryAddRecipeToCraftList(Recipe recipe) {
        // Crafted recipes are listed too. The next tickForRecipes removes them and fires
        // recipeCraftedEvent, so instant crafts are announced the same way as timed ones.
        if (recipe.isCrafting() || recipe.isCrafted()) {
            state.recipesOnCraft.add(recipe);
        }
    }

    /**
     * Rebuilds licence values from nothing on every call, so removing an effect from either list
     * and setting the flag undoes that effect.
     */
    private void updateAffectedValues() {
        // Reset values

        Stream.of(state.licenseIdToLicense.values()).forEach(
            MineralLicense::prepareForRecalculating);

        // Apply effects with check link values

        for (StateEffect effect : state.permanentEffects) {
            // Permanent effects are applied before temporary ones on the freshly reset licences.
            effect.apply(state);
        }

        for (StateEffect effect : state.temporaryEffects) {
            effect.apply(state);
        }

        // Update license selector

        Stream.of(state.licenseIdToLicense.values()).forEach(
            MineralLicense::applyRecalculatedParameters);

        state.setAffectedValuesUpdateNeeded(false);
    }

    /**
     * Rebuilds the shop list. Only recipes whose part beats the installed one appear.
     */
    private void updateAvailableRecipes() {
        // Clear available recipe array

        state.availableRecipesInShop.clear();

        // Compare recipes parts with installed part

        for (Recipe shopRecipe : state.shopRecipes) {
            if (state.getDigger().isPartBetterThenInstalled(shopRecipe.getPart())) {
                // A bought recipe is shown in place of the shop template, so the shop displays the
                // owned instance with its own crafting state.
                Recipe boughtRecipe = state.getBoughtRecipe(shopRecipe.getIdentifier());

                // If recipe is bought show it otherwise check requirements

                if (boughtRecipe != null) {
                    state.availableRecipesInShop.add(boughtRecipe);
                } else if (state.isRecipesBought(shopRecipe.getRecipeData().getRequiredRecipes())) {
                    state.availableRecipesInShop.add(shopRecipe);
                }
            }
        }
    }

    /**
     * Sums, over the meta level's mineral sources, the mineral value times the mining speed times
     * the licence sell multiplier, with a multiplier of 1 when there is no licence. For example,
     * value 2, speed 0.5 and multiplier 3 give 3 coins per second.
     */
    private void updateCoinsPerSecond() {
        float coinsPerSecond = 0f;

        for (MineralSource mineralSource : state.getMine().getMetaLevel().getMineralSources()) {
            Mineral mineral = MineralFactory.getInstance().getMineralById(mineralSource.getMineralId());

            // Sources whose mineral id the factory does not know add nothing.
            if (mineral == null) {
                continue;
            }

            // Here the licence is looked up with the mineral id, whereas sellMineral looks it up
            // with the mineral data's licence identifier.
            MineralLicense mineralLicense = state.licenseIdToLicense.get(mineralSource.getMineralId());

            float mineSpeed = mineralSource.getMiningSpeed().floatValue();
            float incomePerSecond = mineral.getData().getValue() * mineSpeed;

            coinsPerSecond += (mineralLicense != null ? mineralLicense.getSellMultiplier() : 1.0f) * incomePerSecond;
        }

        state.coinsPerSecond = BigDecimal.valueOf(coinsPerSecond);
    }

    /**
     * Without a social network, this stores how much longer a full energy store lasts with the
     * display bonus factor. For example, capacity 100, a loss of 1 per second and a factor of 0.2
     * give 125 minus 100, so 25 is stored.
     */
    private void updateFriendsOnResume() {
        if (CoreManager.getInstance().getGeneralManager().getState().getNetworkType() ==
            SocialNetworkType.None) {
            double energyLosePerSecond = diggingManager.getDigger().getLoseEnergyPerSec();
            double energyLosePerSecondWithBonus =
                energyLosePerSecond - CoreManager.getInstance().getFriendsManager().getState().getBordelloEnergyDisplayBonusFactor() * energyLosePerSecond;

            double oldTime = diggingManager.getDigger().getEnergyCapacity() / energyLosePerSecondWithBonus;
            double newTime = diggingManager.getDigger().getEnergyCapacity() / diggingManager.getDigger().getLoseEnergyPerSec();

            state.setBordelloBonusPerFriendTime(oldTime - newTime);
        }

        // Friends are reloaded on every call, with or without a network. The success callback is
        // null, and a failure only logs.
        CoreManager.getInstance().getFriendsManager().reloadBordelloFriends(
            null, () -> Gdx.app.log(LOG_TAG, "Update friends on resume failed"));
    }

    // Public methods

    public void acceptFortuneWheelOutcome(Runnable onSuccess) {
        FortuneWheelOutcome outcome = CoreManager.getInstance().getFortuneManager().getState().getCurrentOutcome();
        Map <String, Object> info = outcome.getInfo();

        if (info.containsKey("effect_id")) {
            applyEffect(EffectFactory.getInstance().generateEffect((Integer)info.get("effect_id")));
        } else if (info.containsKey("chest_id")) {
            Chest chest = ChestFactory.getInstance().getChestById((Integer)info.get("chest_id"));

            if (chest != null) {
                CoreManager.getInstance().getAlertManager().showChestAlert(chest);
            }
        } else if (info.containsKey("coins")) {
            // The coins reward is a multiplier on the coins already held. For example, 1000 coins
            // and 0.5 add 500, and any fraction is truncated by toBigInteger.
            double coinsMultiplier = (Double)info.get("coins");

            BigInteger newCoins = new BigDecimal(CoreManager.getInstance().getShopManager().getState().getCoins()).
                multiply(BigDecimal.valueOf(coinsMultiplier)).toBigInteger();

            CoreManager.getInstance().getShopManager().addCoins(newCoins);
        } else if (info.containsKey("double_iap")) {
            CoreManager.getInstance().getShopManager().activateDoubleInApps();
        }

        // The outcome is accepted, onSuccess runs and the result alert shows even when no key
        // matched or the chest id was unknown.
        CoreManager.getInstance().getFortuneManager().acceptOutcome();

        if (onSuccess != null) {
            onSuccess.run();
        }

        CoreManager.getInstance().getAlertManager().showFortuneWheelResultAlert(outcome);
    }

    /**
     * Add a specific amount of mineral to MineralBox
     *
     * @param mineralIdentifier identifier of mineral
     * @param amount amount that should be added
     * @return if amount of mineral in MineralBox is changed
     */
    public boolean addMineral(int mineralIdentifier, BigDecimal amount) {
        // Delegates to the box, whose tryAddAllAmount decides whether anything changed.
        return state.getDigger().getMineralBox().tryAddAllAmount(mineralIdentifier, amount);
    }

    /**
     * artifactBought runs only inside the success callback, after ShopManager has taken the coin
     * price. A failed payment only runs onFailure.
     */
    public void buyArtifact(final Artifact artifact, final Runnable onSuccess, final Runnable onFailure) {
        CoreManager.getInstance().getShopManager().spendCoins(
                artifact.getArtifactData().getCoinsPrice(),

                () -> {
                    artifactBought(artifact);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * Same flow as buyArtifact, but paid with the artifact's crystal price.
     */
    public void buyArtifactWithCrystals(final Artifact artifact, final Runnable onSuccess, final Runnable onFailure) {
        CoreManager.getInstance().getShopManager().spendCrystals(
                artifact.getArtifactData().getCrystalPrice(),

                () -> {
                    artifactBought(artifact);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * Refreshes the bonus recipe and crystals first, so the purchase grants content matched to the
     * current recipes.
     */
    public void buyLuckyBonus(final Runnable onSuccess, final Runnable onFailure, Runnable onCancel) {
        updateLuckyBonusContent();

        final ShopManager shopManager = CoreManager.getInstance().getShopManager();

        shopManager.buy(
                shopManager.getState().getLuckyBonusShopItem(),

                () -> {
                    // A value of -1 ends the offer at once. Because tick only counts down positive
                    // values, no extra update event fires for expiry.
                    state.luckyBonusTimeLeft = -1;

                    final Recipe recipe = state.luckyBonusRecipe;

                    if (recipe != null) {
                        // The bonus recipe is made crafted and added straight to recipes. This
                        // bypasses addRecipe, so no purchase event, craft list entry or shop
                        // refresh happens here.
                        recipe.makeCrafted();
                        state.recipes.add(recipe);
                    }

                    final Artifact artifact = state.luckyBonusArtifact;

                    if (artifact != null) {
                        artifactBought(artifact);
                    }

                    shopManager.addCrystals(state.luckyBonusCrystals);
                    CoreManager.getInstance().tryToSave();

                    luckyBonusUpdatedEvent.onNext(null);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                onFailure,
                onCancel
        );
    }

    /**
     * A null licence, or one whose identifier is already owned, only logs an error. Neither case
     * runs any callback.
     */
    public void buyMineralLicence(final MineralLicense license, final Runnable onSuccess, final Runnable onFailure) {
        if (license == null) {
            Gdx.app.error(LOG_TAG, "License is null");
            return;
        }

        if (state.getLicenseById(license.getIdentifier()) != null) {
            Gdx.app.error(LOG_TAG, String.format("License with id \"%d\" is bought already.", license.getIdentifier()));
            return;
        }

        CoreManager.getInstance().getShopManager().spendCoins(
                license.getData().getCoinsPrice(),

                () -> {
                    // A new MineralLicense built from the argument is stored under its identifier.
                    // The flag makes the next tick apply effects to it, and the subject announces
                    // the purchase.
                    MineralLicense copy = new MineralLicense(license);

                    // Add price boost

                    state.licenseIdToLicense.put(copy.getIdentifier(), copy);
                    state.setAffectedValuesUpdateNeeded(true);

                    state.licensePurchasedEventSubject.onNext(copy);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * Same flow as buyMineralLicence, but paid with the licence's crystal price.
     */
    public void buyMineralLicenceWithCrystals(final MineralLicense license, final Runnable onSuccess, final Runnable onFailure) {
        if (license == null) {
            Gdx.app.error(LOG_TAG, "License is null");
            return;
        }

        if (state.getLicenseById(license.getIdentifier()) != null) {
            Gdx.app.error(LOG_TAG, String.format(Locale.ENGLISH, "License with id \"%d\" is bought already.", license.getIdentifier()));
            return;
        }

        CoreManager.getInstance().getShopManager().spendCrystals(
                license.getData().getCrystalPrice(),

                () -> {
                    MineralLicense copy = new MineralLicense(license);

                    state.licenseIdToLicense.put(copy.getIdentifier(), copy);
                    state.setAffectedValuesUpdateNeeded(true);

                    state.licensePurchasedEventSubject.onNext(copy);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * A null recipe only logs and returns without calling onFailure. Otherwise addRecipe runs
     * after the coin price is paid.
     */
    public void buyRecipe(Recipe recipe, final Runnable onSuccess, final Runnable onFailure) {
        if (recipe == null) {
            Gdx.app.error(LOG_TAG, "Recipe is null");
            return;
        }

        CoreManager.getInstance().getShopManager().spendCoins(
                recipe.getRecipeData().getPrice(),

                () -> {
                    addRecipe(recipe);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * Same as buyRecipe, but paid with the recipe's crystal price.
     */
    public void buyRecipeWithCrystal(Recipe recipe, final Runnable onSuccess, final Runnable onFailure) {
        if (recipe == null) {
            Gdx.app.error(LOG_TAG, "Recipe is null");
            return;
        }

        CoreManager.getInstance().getShopManager().spendCrystals(
                recipe.getRecipeData().getPriceInCrystal(),

                () -> {
                    addRecipe(recipe);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * Predicts upcoming events for local notifications by simulating copies of the mine and
     * digger. The live state is left untouched.
     */
    public List<GameEvent> calculateFutureEvents() {
        List<GameEvent> gameEvents = new LinkedList<>();

        // A box that is already full yields an empty list.
        if (diggingManager.getDigger().getMineralBox().isFull()) {
            return gameEvents;
        }

        if (state.isMonsterActive()) {
            gameEvents.add(new GameEvent(
                GameEvent.EventType.MonsterHide,
                LocalizationManager.get("PUSH_LOCAL_MONSTER_END"),
                LocalizationManager.get("PUSH_LOCAL_MONSTER_END_B"),
                state.getTimeToMonsterHide()));
        }

        float fortuneWheelWaitTime = CoreManager.getInstance().getFortuneManager().getState().getTimeToAdvertiseSpin();

        // The fortune wheel is listed only when its wait exceeds 300 seconds, the same length as
        // one simulation step.
        if (fortuneWheelWaitTime > 300f) {
            gameEvents.add(new GameEvent(
                GameEvent.EventType.FortuneSpin,
                LocalizationManager.get("PUSH_LOCAL_FORTUNE_WHEEL"),
                LocalizationManager.get("PUSH_LOCAL_FORTUNE_WHEEL_B"),
                fortuneWheelWaitTime));
        }

        // This local DiggingManager shadows the field and runs on a copied Mine and a copied
        // Digger.
        DiggingManager diggingManager = new DiggingManager(
            new Mine(state.getMine()),
            new Digger(state.getDigger(), PartFactory.getInstance()));

        boolean girderEnable = diggingManager.getMine().getCurrentLevel().getLevelData().isGirder();

        final float dt = 300.0f;

        boolean futureBoxFull = false;
        boolean girderChanged = false;

        float futureEventsInterval = GameConfiguration.getInstance().getFutureEventsInterval();

        // Steps of 300 seconds start at 300 and stay below the configured interval. For example,
        // an interval of 3600 gives 11 ticks ending at 3300, and each event is stamped with the
        // end of its step.
        for (float time = dt; time < futureEventsInterval; time += dt) {
            diggingManager.tick(dt);

            // BoxFull and Girder are each reported once, at the first step where they occur. The
            // girder event is an end or a start depending on the level at the start of the
            // simulation.
            if (!futureBoxFull && diggingManager.getDigger().getMineralBox().isFull()) {
                futureBoxFull = true;

                gameEvents.add(new GameEvent(
                    GameEvent.EventType.BoxFull,
                    LocalizationManager.get("PUSH_LOCAL_BOX_FULL"),
                    LocalizationManager.get("PUSH_LOCAL_BOX_FULL_B"),
                    time));
            }

            if (!girderChanged && diggingManager.getMine().getCurrentLevel().getLevelData().isGirder() != girderEnable) {
                girderChanged = true;

                String key = girderEnable ? "PUSH_LOCAL_GIRDER_END" : "PUSH_LOCAL_GIRDER_START";
                String bKey = girderEnable ? "PUSH_LOCAL_GIRDER_END_B" : "PUSH_LOCAL_GIRDER_START_B";

                gameEvents.add(new GameEvent(
                    GameEvent.EventType.Girder,
                    LocalizationManager.get(key),
                    LocalizationManager.get(bKey),
                    time));
            }

            // Energy below 1 stops the simulation, so no event after it is predicted.
            if (diggingManager.getDigger().getCurrentEnergy() < 1) {
                gameEvents.add(new GameEvent(
                    GameEvent.EventType.EmptyEnergy,
                    LocalizationManager.get("PUSH_LOCAL_EMPTY_ENERGY"),
                    LocalizationManager.get("PUSH_LOCAL_EMPTY_ENERGY_B"),
                    time));

                return gameEvents;
            }
        }

        return gameEvents;
    }

    /**
     * Null or zero is refused. Otherwise the magnitude is compared with the box amount, so -5 and
     * 5 behave alike. BigDecimal.equals also compares scale, so a zero such as 0.00 reaches the
     * comparison instead.
     */
    public boolean canSpendMineral(int mineralIdentifier, BigDecimal value) {
        if (value == null || BigDecimal.ZERO.equals(value)) {
            return false;
        }

        BigDecimal mineralAmount =
            state.getDigger().getMineralBox().getAmountOfMineral(mineralIdentifier);

        if (value.signum() < 0) {
            value = value.negate();
        }

        return value.compareTo(mineralAmount) <= 0;
    }

    public void chestFounded(Chest chest) {
        CoreManager.getInstance().getAlertManager().showChestAlert(chest);
    }

    /**
     * While the monster is showing, collection is blocked: an alert shows and onFailure runs.
     * Otherwise the booster's effect is applied.
     */
    public void collectFeedersMineBooster(MineBooster mineBooster, Runnable onSuccess, Runnable onFailure) {
        if (state.isMonsterActive()) {
            CoreManager.getInstance().getAlertManager().showMonsterAlert();

            if (onFailure != null) {
                onFailure.run();
            }
        } else {
            applyEffect(mineBooster.generateEffect());

            if (onSuccess != null) {
                onSuccess.run();
            }
        }
    }

    /**
     * While the monster is showing, collection is blocked. Otherwise the pack is added and its
     * total also counts toward statMineralsTapped.
     */
    public void collectFeedersMineralPack(MineralsPack mineralsPack, Runnable onSuccess, Runnable onFailure) {
        if (state.isMonsterActive()) {
            CoreManager.getInstance().getAlertManager().showMonsterAlert();

            if (onFailure != null) {
                onFailure.run();
            }
        } else {
            addMineralsPackToDiggerBox(mineralsPack);

            state.statMineralsTapped =
                state.statMineralsTapped.add(mineralsPack.getTotalAmount());

            if (onSuccess != null) {
                onSuccess.run();
            }
        }
    }

    /**
     * Starts a timed craft of an owned recipe. Null, unowned, already crafting or crafted recipes
     * only log an error and run neither callback.
     */
    public void craftRecipe(final Recipe recipe, final Runnable onSuccess, final Runnable onFailure) {
        if (recipe == null) {
            Gdx.app.error(LOG_TAG, "Recipe is null");
            return;
        }

        // Find recipe

        int recipeIndex = state.recipes.indexOf(recipe);

        if (recipeIndex < 0) {
            Gdx.app.error(LOG_TAG, "Recipe not founded");
            return;
        }

        Recipe savedRecipe = state.recipes.get(recipeIndex);

        // Check requirements

        if (savedRecipe.isCrafted() || savedRecipe.isCrafting()) {
            Gdx.app.error(LOG_TAG, "On crafting or crafted");
            return;
        }

        MineralBox diggerBox = state.getDigger().getMineralBox();

        // The mineral cost is read from the argument. If the box cannot pay it, only onFailure
        // runs and crafting does not start.
        if (!diggerBox.spendMineralPack(recipe.getMineralPack())) {
            if (onFailure != null) {
                onFailure.run();
            }

            return;
        }

        // Start crafting

        savedRecipe.startCrafting();
        tryAddRecipeToCraftList(savedRecipe);

        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * Finishes an owned recipe at once for crystals. There is no crafted or crafting check here,
     * unlike craftRecipe.
     */
    public void craftRecipeWithCrystals(final Recipe recipe, final Runnable onSuccess, final Runnable onFailure) {
        if (recipe == null) {
            Gdx.app.error(LOG_TAG, "Recipe is null");
            return;
        }


        // Find recipe

        int recipeIndex = state.recipes.indexOf(recipe);

        if (recipeIndex < 0) {
            Gdx.app.error(LOG_TAG, "Recipe not founded");
            return;
        }

        final Recipe savedRecipe = state.recipes.get(recipeIndex);

        CoreManager.getInstance().getShopManager().spendCrystals(
                recipe.getRecipeData().getCraftingPriceInCrystal(),

                () -> {
                    savedRecipe.makeCrafted();
                    // The recipe goes on the craft list already crafted, so the next
                    // tickForRecipes removes it and fires recipeCraftedEvent.
                    tryAddRecipeToCraftList(savedRecipe);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
        );
    }

    /**
     * After payment, the hide timer is set to -1, so the next tickForMonster hides the monster and
     * schedules its return. resetMonsterTime can only move the appear time later.
     */
    public void deactivateMonsterForCrystals(final Runnable onSuccess, final Runnable onFail) {
        CoreManager.getInstance().getShopManager().spendCrystals(
                state.getMonsterDeactivatePrice(),

                () -> {
                    state.setTimeToMonsterHide(-1);
                    resetMonsterTime();

                    CoreManager.getInstance().getCrashlyticsManager().log(CrashlyticsEvent.EgroPayOff);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                },

                () -> {
                    if (onFail != null) {
                        onFail.run();
                    }
                }
        );
    }

    public long getCurrentKilometer() {
        Level level = getState().getMine().getCurrentLevel();

        // Returns 0 kilometres when there is no current level.
        return level != null ? level.getLevelData().getKilometers() : 0;
    }

    public Observable<Effect> getEffectAppliedEvent() {
        return effectAppliedEvent;
    }

    public Observable<Void> getLevelsUpdatedEvent() {
        return levelsUpdatedEvent;
    }

    public Observable<Void> getLuckyBonusUpdatedEvent() {
        return luckyBonusUpdatedEvent;
    }

    public Observable<Recipe> getRecipeCraftedEvent() {
        return recipeCraftedEvent;
    }

    public Observable<Recipe> getRecipePurchasedEvent() {
        return recipePurchasedEvent;
    }

    /**
     * Callers get the state through the IGameState interface rather than the concrete GameState.
     */
    public IGameState getState() {
        return state;
    }

    /**
     * Installs the part of an owned, crafted recipe. Each failed check only logs and returns.
     */
    public void installPartFromRecipe(Recipe recipe) {
        if (recipe == null) {
            Gdx.app.error(LOG_TAG, "Recipe is null");
            return;
        }

        // Find recipe

        int recipeIndex = state.recipes.indexOf(recipe);

        if (recipeIndex < 0) {
            Gdx.app.error(LOG_TAG, "Recipe not founded");
            return;
        }

        Recipe savedRecipe = state.recipes.get(recipeIndex);

        // Install recipe part

        if (!savedRecipe.isCrafted()) {
            Gdx.app.error(LOG_TAG, "Recipe not crafted");
            return;
        }

        if (savedRecipe.getPart() == null) {
            Gdx.app.error(LOG_TAG, "Recipe has no part");
            return;
        }

        // A part above the digger's permitted part level is refused.
        if (savedRecipe.getPart().getPartData().getLevel() > state.getDigger().getPermittedPartLevel()) {
            Gdx.app.error(LOG_TAG, "Part level is to high");
            return;
        }

        // Install part

        List<Part> partsBefore = new ArrayList<>(state.getDigger().getParts());
        DiggerStatistic diggerStatisticBefore = DiggerStatistic.from(state.getDigger());

        diggingManager.getDigger().installPart(savedRecipe.getPart());

        List<Part> partsAfter = new ArrayList<>(state.getDigger().getParts());

        // Show alert

        if (recipe.getPartKind() != PartKind.Container) {
            CoreManager.getInstance().getAlertManager().showDiggerAlert(
                partsBefore, partsAfter, diggerStatisticBefore, true);
        }
    }

    public boolean isRecipeBought(int recipeIdentifier) {
        return getBoughtRecipe(recipeIdentifier) != null;
    }

    public boolean isRecipeBought(Recipe recipe) {
        return getBoughtRecipe(recipe) != null;
    }

    // App state listener

    public void onGamePause() {

        // Monster

        isGamePaused = true;
        // Pausing makes checkMonster disable the monster, so tickForMonster stops counting until
        // the game resumes.
        checkMonster(false);
    }

    public void onGameResume() {

        // Monster

        isGamePaused = false;
        // Resuming re-enables the monster and, while none is showing, may push its next appearance
        // later.
        checkMonster(true);

        // Downloads friends info

        updateFriendsOnResume();
    }

    /**
     * Gives exactly one reward, in priority order: an unowned recipe, a minerals pack, positive
     * crystals, or coins. The onSuccess and onFailure parameters are not used in this body.
     */
    public void openChest(Chest chest, final Runnable onSuccess, final Runnable onFailure) {
        // Give recipe if not bought

        if (chest.getRecipeData() != null &&
            !state.isRecipeBought(chest.getRecipeData().getIdentifier())) {

            // The recipe is added directly to recipes without addRecipe, so there is no purchase
            // event or save, but the shop list is refreshed.
            state.recipes.add(RecipeFactory.getInstance().generateById(chest.getRecipeData().getIdentifier()));
            updateAvailableRecipes();
        }
        else if (chest.getMineralsPack() != null) {
            addMineralsPackToDiggerBox(chest.getMineralsPack());
        }
        else if (chest.getCrystals().compareTo(BigInteger.ZERO) > 0) {
            CoreManager.getInstance().getShopManager().addCrystals(chest.getCrystals());
        }
        else {
            CoreManager.getInstance().getShopManager().addCoins(chest.getCoins());
        }

        // Every opened chest is a chance to offer a lucky bonus, and the count of opened chests
        // grows by one.
        checkLuckyBonusAvailable();

        state.statChestsOpened = state.statChestsOpened.add(BigInteger.ONE);
    }

    /**
     * Works only on a girder level. Payment failure passes null, so nothing happens on failure.
     */
    public void passGirderForCrystal() {
        if (!state.getMine().getCurrentLevel().getLevelData().isGirder()) {
            return;
        }

        CoreManager.getInstance().getShopManager().spendCrystals(
                state.getGirderPassPrice(),

                () -> diggingManager.passGirder(),

                null
        );
    }

    // Postinitiable

    public void postInitialize() {

        // Achievements

        for (Achievement achievement : state.activeAchievements) {
            // Active achievements start tracking only here, after construction has finished.
            achievement.activate();
        }

        // Update friends info

        updateFriendsOnResume();

        // Digital star

        CoreManager.getInstance().getDigitalStarManager().getDigitalStarEvent()
            .filter(value -> value.getEventType() == DigitalStarEvent.EventType.ArtifactEvent)
            .map(value -> (DigitalStarArtifactEvent) value).subscribe(this::handleDSArtifactEvent);
    }

    /**
     * Sells the whole amount of a mineral, but only when the mineral is known and its licence is
     * owned; otherwise the mineral stays in the box. Coins are the multiplier times the amount,
     * truncated, for example 2.5 times 3 gives 7.
     */
    public void sellMineral(int mineralIdentifier) {
        Mineral mineral = MineralFactory.getInstance().getMineralById(mineralIdentifier);
        if (mineral != null) {
            MineralLicense license = state.getLicenseById(mineral.getData().getLicenseIdentifier());
            if (license != null) {
                BigDecimal amount = state.getDigger().getMineralBox().takeoutMineral(mineralIdentifier);
                CoreManager.getInstance().getShopManager().addCoins(
                        license.getBigDecimalSellMultiplier().multiply(amount).toBigInteger());
            }
        }
    }

    /**
     * Refuses null or zero, compares the magnitude with the box amount, and spends by adding a
     * pack with the negated magnitude.
     */
    public void spendMineral(int mineralIdentifier, BigDecimal amount, Runnable onSuccess, Runnable onFailure) {
        if (amount == null || BigDecimal.ZERO.equals(amount)) {
            DelegateHelper.run(onFailure);
            return;
        }

        MineralBox diggerBox = state.getDigger().getMineralBox();
        BigDecimal amountInBox = diggerBox.getAmountOfMineral(mineralIdentifier);

        if (amount.signum() < 0) {
            amount = amount.negate();
        }

        if (amount.compareTo(amountInBox) <= 0) {
            diggerBox.addMineralsPack(new MineralsPack(mineralIdentifier, amount.negate()));
            DelegateHelper.run(onSuccess);
        } else {
            DelegateHelper.run(onFailure);
        }
    }

    /**
     * Discards the whole amount of the mineral without any payment.
     */
    public void throwAwayMineral(int mineralIdentifier) {
        state.getDigger().getMineralBox().takeoutMineral(mineralIdentifier);
    }

    // Tickable

    public void tick(float dt) {

        // Apply effects if needed

        if (state.isAffectedValuesUpdateNeeded()) {
            // Effect-driven values are rebuilt before digging, so this frame already uses newly
            // bought licences and effects.
            updateAffectedValues();
        }

        // Digging manager tick

        processDigging(dt);

        // Feeders tick

        state.signPostFeeder.tick(dt);

        // Temporary effects

        for (StateEffect effect : state.temporaryEffects) {
            // Temporary effects are only ticked here. The infrequent pass removes those that have
            // expired.
            effect.tick(dt);
        }

        // Tick lucky bonus

        if (state.luckyBonusTimeLeft > 0f) {
            // The countdown runs only while positive and emits its update once, when it crosses to
            // zero or below.
            state.luckyBonusTimeLeft -= dt;

            if (state.luckyBonusTimeLeft <= 0f) {
                luckyBonusUpdatedEvent.onNext(null);
            }
        }

        // Infrequent timer logic

        if (infrequentTimer <= 0f) {
            // The timer field starts at zero, so the infrequent pass runs on the first tick. At
            // most one pass runs per tick: a dt of 3 leaves the timer at -2, and the next pass
            // runs on the following tick.
            infrequentTimer = INFREQUENT_TIMER_PERIOD;

            infrequentTick();
        }

        infrequentTimer -= dt;
    }

    /**
     * Shows an advertisement. The first and third callbacks apply the girder speed-up, while
     * onSuccess runs in all four callbacks.
     */
    public void trySpeedUpGirder(Runnable onSuccess) {
        CoreManager.getInstance().getAdvertisementManager().showAdvertisement(new AdvertisementCallback(
            () -> {
                speedUpGirder();

                if (onSuccess != null) {
                    onSuccess.run();
                }
            },
            () -> {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            },
            () -> {
                speedUpGirder();

                if (onSuccess != null) {
                    onSuccess.run();
                }
            },
            (index, error) -> {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        ));
    }

    public void tryToManualDig() {
        // Manual digging is handled entirely by DiggingManager.
        diggingManager.manualDigProcess();
    }

    public void updateBordelloFriendsBonus(String[] friendsIds, Runnable onSuccess, Runnable onFailure) {
        FriendsManager friendsManager = CoreManager.getInstance().getFriendsManager();
        // After the friends update succeeds, this stores the same energy-duration difference as
        // updateFriendsOnResume, with no network check, then passes the energy bonus factor to
        // DiggingManager.
        friendsManager.updateBordelloFriends(friendsIds, () -> {
            double energyLosePerSecond = getState().getDigger().getLoseEnergyPerSec();
            double energyLosePerSecondWithBonus =
                energyLosePerSecond - friendsManager.getState().getBordelloEnergyDisplayBonusFactor() * energyLosePerSecond;

            double oldTime = getState().getDigger().getEnergyCapacity() / energyLosePerSecondWithBonus;
            double newTime = getState().getDigger().getEnergyCapacity() / getState().getDigger().getLoseEnergyPerSec();

            state.setBordelloBonusPerFriendTime(oldTime - newTime);

            float energyBonusFactor = friendsManager.getState().getBordelloEnergyBonusFactor();
            diggingManager.updateFriendsBonus(energyBonusFactor);

            if (onSuccess != null) {
                onSuccess.run();
            }
        }, onFailure);
    }

    /**
     * Chooses lucky bonus content: the configured crystal count, plus the weakest recipe not yet
     * owned and crafted, or null when every recipe is both.
     */
    public void updateLuckyBonusContent() {
        // Crystal count
        state.luckyBonusCrystals = GameConfiguration.getInstance().getLuckyBonusData().getCrystals();

        // Determine most weaker recipe

        Recipe bestRecipe = null;

        final List<Integer> partsKind =
            GameConfiguration.getInstance().getLuckyBonusData().getPartsKind();

        List <Recipe> sorted = Stream.of(
            RecipeFactory.getInstance().getAllRecipesData())

            .map(recipeData -> RecipeFactory.getInstance().generateById(recipeData.getIdentifier()))

            .sorted((o1, o2) -> {
                int relation;

                if (o1.getPart().getPartData().getLevel() == o2.getPart().getPartData().getLevel()) {
                    if (o1.getPartKind() == o2.getPartKind()) {
                        relation = 0;
                    } else {
                        relation = (partsKind.indexOf(o1.getPartKind().getValue()) < partsKind.indexOf(o2.getPartKind().getValue())) ? -1 : 1;
                    }
                } else {
                    relation = (o1.getPart().getPartData().getLevel() < o2.getPart().getPartData().getLevel()) ? -1 : 1;
                }

                return relation;
            })

            .collect(Collectors.toList());

        // Take first not bought

        for (Recipe recipe : sorted) {
            Recipe boughtRecipe = state.getBoughtRecipe(recipe.getIdentifier());

            // boughtRecipe is read only when the state reports the recipe as bought. An owned
            // recipe that is not yet crafted still qualifies.
            if (!state.isRecipeBought(recipe) || !boughtRecipe.isCrafted()) {
                bestRecipe = recipe;
                break;
            }
        }

        // Set recipe

        state.luckyBonusRecipe = bestRecipe;
    }
}
