package com.torromex.digga.model.game;

import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.effects.DiggerEffect;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.MineEffect;
import com.torromex.digga.model.game.entities.level.Level;
import com.torromex.digga.model.game.entities.level.LevelData;
import com.torromex.digga.model.game.entities.level.MetaLevel;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * Manager for whole digging-related mechanics. Time is processed in nested cycles:
 * 0) Each update tick is processed in a cycle until its time is used up.
 * 0.1) Effects tick cycle. All effects ticked till the next effect runs out and recalculating is needed.
 * 0.1.1) Digging tick for the time got from the effects tick. And then back to effects tick.
 */
public class DiggingManager {
    /**
     * Loops stop once the remaining time falls below this, so float leftovers cannot keep them
     * spinning.
     */
    private static final float TICK_MIN_TIME = 0.00001f;

    private Mine mine;
    private Digger digger;

    private boolean isNeedUpdateMineOrDigger;
    private boolean isNeedUpdateLevels;

    private Subscription levelOpenedSubscription;

    private PublishSubject<Void> levelsUpdatedEvent = PublishSubject.create();

    private PublishSubject<Void> girderStartedEvent = PublishSubject.create();
    private PublishSubject<Void> girderEndedEvent = PublishSubject.create();

    public DiggingManager(Mine mine, Digger digger) {
        this.mine = mine;
        this.digger = digger;
        mine.getChangedEvent().subscribe(this::onDiggerOrMineChanged);
        digger.getChangedEvent().subscribe(this::onDiggerOrMineChanged);
        // Both start true so the first tick recalculates mine and digger and builds the first
        // level.
        isNeedUpdateMineOrDigger = true;
        isNeedUpdateLevels = true;
    }

    /**
     * Main part of digging process. Count amount of time left for working after effect ticking processed,
     * and tick digger work, then use all left worktime for digging
     * @param timeLeft Time left affected by effects.
     * @param deltaTime Real delta time from previous cycle.
     */
    private void diggingTick(float deltaTime, float timeLeft) {
        // Only the slice the effects tick allowed is worked; delta 1.0, time left 0.4 and
        // multiplier 2 give 1.2.
        float workTime = (deltaTime - timeLeft) * mine.getTimeMultiplier(); //digging time here is boosted by time multiplier
        float realWorkTime = digger.work(workTime);
        // The digger returns the time it actually worked; only a positive amount digs.
        if (realWorkTime > 0) processWorkTime(realWorkTime);
    }

    /**
     * Ticks effects only up to the earliest revoke inside deltaTime and returns the rest, so the
     * caller recalculates before continuing; delta 1.0 with an effect revoking at 0.3 returns 0.7.
     * With no effects it returns 0 and the whole delta is dug at once.
     */
    private float effectTick(float deltaTime) {
        float timeLeft = 0;
        List<MineEffect> mineEffects = mine.getTemporaryEffects();
        List<DiggerEffect> diggerEffects = digger.getTemporaryEffects();

        // check collections of effects, if we have any
        if (mineEffects.size() == 0 && diggerEffects.size() == 0) return 0;

        // Because of ||, the digger's removal is tried only when the mine removed nothing.
        if (mine.tryToRemoveRevokedTemporaryEffects() || digger.tryToRemoveRevokedTemporaryEffects()) {
            isNeedUpdateMineOrDigger = true;
        }

        float deltaTimeLeft = deltaTime;

        Effect affectedEffect = null;

        for (Effect effect : mineEffects) {
            // Strict comparison: an effect expiring exactly at the end of the step does not split
            // it.
            if (effect.getTimeToRevoke() < deltaTimeLeft) {
                affectedEffect = effect;
                deltaTimeLeft = effect.getTimeToRevoke();
            }
        }

        for (Effect effect : diggerEffects) {
            if (effect.getTimeToRevoke() < deltaTimeLeft) {
                affectedEffect = effect;
                deltaTimeLeft = effect.getTimeToRevoke();
            }
        }

        if (affectedEffect != null) {
            timeLeft = deltaTime - deltaTimeLeft;
            deltaTime = deltaTimeLeft;
            affectedEffect.tick(0.1f);
        }

        for (Effect effect : mineEffects) {
            effect.tick(deltaTime);
        }

        for (Effect effect : diggerEffects) {
            effect.tick(deltaTime);
        }

        return timeLeft;
    }

    /**
     * Callback for digger or mine change
     *
     * @param nothing dummy arg
     */
    final void onDiggerOrMineChanged(Void nothing) {
        isNeedUpdateMineOrDigger = true;
    }

    /**
     * Mine level open notification
     *
     * @param offline value from the level's opened event (unused)
     */
    final void onLevelOpened(boolean offline) {
        // The flag is ignored; any opening moves the mine to the next level.
        updateLevels();
    }

    /**
     * Digger update procedure
     */
    private void updateDigger() {
        digger.prepareForRecalculating();
        digger.applyEffects();
        digger.applyRecalculatedParameters();
    }

    /**
     * Updating mine level and meta level
     */
    private void updateLevels() {
        // A missing or opened current level is replaced by the next one; otherwise the current one
        // is kept. The meta level is rebuilt every time.
        isNeedUpdateLevels = false;

        boolean wasGirder = false;
        boolean isGirder = false;

        Iterable<LevelData> levelData = GameConfiguration.getInstance().getLevelDataCollection();
        Level currentLevel = mine.getCurrentLevel();
        Level nextLevel;

        if (currentLevel == null || currentLevel.isOpened()) {
            nextLevel = Level.createNextLevel(levelData, currentLevel);
        } else {
            nextLevel = currentLevel;
        }
        mine.setMetaLevel(MetaLevel.createMetaLevel(levelData, mine.getMetaLevel(), nextLevel));

        // Only the newest level may call back on opening, or an earlier level could trigger
        // another update.
        if (levelOpenedSubscription != null) {
            levelOpenedSubscription.unsubscribe();
            levelOpenedSubscription = null;
        }
        if (nextLevel != null) {
            levelOpenedSubscription = nextLevel.getOpenedEvent().subscribe(this::onLevelOpened);
            // A null next level counts as not a girder, so leaving a girder with no next level
            // fires the ended event.
            wasGirder = currentLevel != null && currentLevel.getLevelData().isGirder();
            isGirder = nextLevel.getLevelData().isGirder();
        }

        mine.setCurrentLevel(nextLevel);

        // Events fire after the new level is set, so listeners see it.
        levelsUpdatedEvent.onNext(null);
        if (!wasGirder && isGirder) {
            girderStartedEvent.onNext(null);
        }
        if (wasGirder && !isGirder) {
            girderEndedEvent.onNext(null);
        }
    }

    /**
     * Mine update procedure
     */
    private void updateMine() {
        mine.prepareForRecalculating();
        mine.applyEffects();
        mine.applyRecalculatedParameters();
    }

    /**
     * Apply effects on digger and mine
     */
    private void updateMineAndDigger() {
        isNeedUpdateMineOrDigger = false;
        updateMine();
        updateDigger();
    }

    /**
     * Callback for effect applying
     *
     * @param effect effect
     * @return if it was applicable
     */
    boolean applyEffect(Effect effect) {
        if (effect instanceof MineEffect) {
            mine.addEffect((MineEffect) effect);
        } else if (effect instanceof DiggerEffect) {
            digger.addEffect((DiggerEffect) effect);
        } else {
            return false;
        }

        // The effect takes hold at the next recalculation in tick.
        isNeedUpdateMineOrDigger = true;
        return true;
    }

    public Digger getDigger() {
        return digger;
    }

    public Observable<Void> getGirderEndedEvent() {
        return girderEndedEvent;
    }

    public Observable<Void> getGirderStartedEvent() {
        return girderStartedEvent;
    }

    public Observable<Void> getLevelsUpdatedEvent() {
        return levelsUpdatedEvent;
    }

    public Mine getMine() {
        return mine;
    }

    /**
     * Manual digging handler method
     */
    void manualDigProcess() {
        processWorkTime(mine.getManualDiggingTime());
    }

    /**
     * Method allowing to pass girder
     */
    void passGirder() {
        // One time unit at a speed above the remaining work finishes the level.
        mine.getCurrentLevel().dig(1, mine.getCurrentLevel().getWorkLeft() + 1, false);
    }

    /**
     * Method, responsible for real digging
     *
     * @param workTime Time for starting to dig something out
     */
    void processWorkTime(float workTime) {
        // Each dig returns time it did not use; minerals are mined only for the time used, and the
        // rest goes to the next pass.
        while (workTime > TICK_MIN_TIME) {
            float timeLeft = mine.getCurrentLevel().dig(workTime, digger.getWattSpendingSpeed(), true);
            MineralsPack mineralsPack = mine.getMetaLevel().mine(workTime - timeLeft, getDigger().getMiningSpeed());
            digger.getMineralBox().addMineralsPack(mineralsPack);
            digger.getMineralsPackStatistic().addMineralPack(mineralsPack);
            workTime = timeLeft;
        }
    }

    /**
     * Main digging process update method.
     * First we should run through effect tick cycle, revoking effects that should be if out limits of recalculating time,
     * and update if we have any modified
     *
     * @param deltaTime time passed since the previous update
     */
    public void tick(float deltaTime) {
        // Each pass runs up to the next effect expiry; mine, digger and levels are recalculated
        // before digging so it uses current parameters.
        while (deltaTime > TICK_MIN_TIME) {
            float timeLeft = effectTick(deltaTime); //cycle effects

            if (isNeedUpdateMineOrDigger) {
                updateMineAndDigger();
            }

            if (isNeedUpdateLevels) {
                updateLevels();
            }

            diggingTick(deltaTime, timeLeft); //cycle digging progress
            deltaTime = timeLeft;
        }
    }

    /**
     * Updating digger's friend bonus
     * @param bonus Bonus to apply on digger
     */
    void updateFriendsBonus(float bonus) {
        digger.setFriendBonus(bonus);
        // The bonus takes effect only after the next recalculation in tick.
        isNeedUpdateMineOrDigger = true;
    }
}
