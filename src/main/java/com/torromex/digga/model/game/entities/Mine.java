/*
 * Holds a mine's current level, meta level and its permanent and temporary effects, and announces
 * level and meta-level changes through Rx subjects. Digging speed comes from a three-step
 * recalculation. prepareForRecalculating resets the additional multiplier to the base value and
 * opens the window. applyEffects then hands this mine to every permanent effect and after that to
 * every temporary one. applyRecalculatedParameters copies the result into the time multipliers and
 * closes the window, and outside that window these last two calls return at once. The copy
 * constructor rebuilds a saved mine against the current configuration and effect factory.
 */
package com.torromex.digga.model.game.entities;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.effects.EffectFactory;
import com.torromex.digga.model.game.entities.effects.MineEffect;
import com.torromex.digga.model.game.entities.level.Level;
import com.torromex.digga.model.game.entities.level.LevelData;
import com.torromex.digga.model.game.entities.level.MetaLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class Mine {
	private static final float BASE_TIME_MULTIPLIER = 1;
	/**
	 * Replays the most recent level to each new subscriber, so a late subscriber still receives
	 * the current level at once.
	 */
	private BehaviorSubject<Level> levelChangedEvent = BehaviorSubject.create();
	private PublishSubject<Level> nonGirderLevelStartedEvent = PublishSubject.create();
	private PublishSubject<Level> girderLevelStartedEvent = PublishSubject.create();
	/**
	 * Emits on both girder and non-girder starts, so one subscription sees every switch between
	 * the two kinds of level.
	 */
	private Observable<Level> girderLevelStateChangedEvent = Observable.merge(girderLevelStartedEvent,
		nonGirderLevelStartedEvent);
	private BehaviorSubject<MetaLevel> metaLevelChangedEventSubject = BehaviorSubject.create();
	private PublishSubject<Void> changedEvent = PublishSubject.create();
	/**
	 * Value the additional multiplier is reset to when each recalculation begins; the no-argument
	 * and copy constructors use 1.
	 */
	private final float baseTimeMultiplier;
	@JsonProperty
	private Level currentLevel;

	@JsonProperty
	private List<MineEffect> permanentEffects;

	@JsonProperty
	private List<MineEffect> temporaryEffects;

	/**
	 * Время на ручную добычу.
	 */
	private float manualDiggingTime;

	private MetaLevel metaLevel;

	/**
	 * Флаг, используемый при пересчете параметров добычи из-за применения эффектов
	 */
	private boolean onRecalculation;

	/**
	 * Множитель увеличения времени добычи
	 */
	private float timeMultiplier;

	/**
	 * Множитель увеличения скорости добычи (анимация)
	 */
	private float visualTimeMultiplier;

	/**
	 *
	 * Дополнительное значение множителя.
	 * Применяется при пересчете параметров во время применения эффектов
	 */
	private float additionalTimeMultiplier;

	private List<MineEffect> unmodifiableTemporaryEffects;

	public Mine() {
		this(BASE_TIME_MULTIPLIER);
	}

	public Mine(float baseTimeMultiplier) {
		this.baseTimeMultiplier = baseTimeMultiplier;
		this.permanentEffects = new ArrayList<>();
		this.temporaryEffects = new ArrayList<>();
		this.prepareConfigurationParameters();
	}

	/**
	 * Only the level and the effects are taken from the prototype, and the base multiplier is
	 * always 1. The level is matched to configured LevelData by identifier; if no entry matches,
	 * the current level stays null. Going through the setters fires the change events on this new
	 * instance's subjects.
	 */
	public Mine(Mine prototype) {
		this.baseTimeMultiplier = BASE_TIME_MULTIPLIER;

		if (prototype.getCurrentLevel() != null) {
			for (LevelData levelData : GameConfiguration.getInstance().getLevelDataCollection()) {
				if (levelData.getIdentifier() == prototype.getCurrentLevel().getIdentifier()) {
					this.setCurrentLevel(new Level(prototype.getCurrentLevel(), levelData));
					break;
				}
			}
		}

		if (prototype.getMetaLevel() != null) {
			this.setMetaLevel(new MetaLevel(prototype.getMetaLevel()));
		}

		EffectFactory effectFactory = EffectFactory.getInstance();
		this.permanentEffects = createEffectListFromSaved(prototype.permanentEffects, effectFactory);
		this.temporaryEffects = createEffectListFromSaved(prototype.temporaryEffects, effectFactory);
		this.prepareConfigurationParameters();
	}

	/**
	 * A null saved list gives an empty list. Each saved effect is regenerated by the factory from
	 * its identifier, and null or non-MineEffect results are dropped, so the result can be shorter
	 * than the input.
	 */
	private List<MineEffect> createEffectListFromSaved(List<MineEffect> effects, EffectFactory factory) {
		return (effects != null) ?
			Stream.of(effects)
				.map(e -> factory.generateEffect(e.getIdentifier(), e))
				.filter(e -> e != null && e instanceof MineEffect)
				.map(e -> (MineEffect) e)
				.collect(Collectors.toList()) :
			new ArrayList<>();
	}

	/**
	 * Reads from the configuration singleton, so the configuration must be loaded before any
	 * constructor runs.
	 */
	private void prepareConfigurationParameters() {
		this.manualDiggingTime = GameConfiguration.getInstance().getManualDiggingBit();
	}

	private void setTimeMultiplier(float newValue) {
		this.timeMultiplier = newValue;
	}

	private void setVisualTimeMultiplier(float newValue) {
		this.visualTimeMultiplier = newValue;
	}

	/**
	 * Permanent effects are kept for good; temporary ones are later pruned by
	 * tryToRemoveRevokedTemporaryEffects once their time to revoke reaches zero.
	 */
	public void addEffect(MineEffect mineEffect) {
		if (mineEffect.getEffectData().isPermanent()) {
			permanentEffects.add(mineEffect);
		} else {
			temporaryEffects.add(mineEffect);
		}
	}

	/**
	 * Применяет к шахте все постоянные и временные эффекты.
	 * Работает только во время пересчета параметров.
	 */
	public void applyEffects() {
		// Effects are applied only between prepareForRecalculating and
		// applyRecalculatedParameters, so the additional multiplier they work on has just been
		// reset to the base value.
		if (!onRecalculation)
			return;

		for (MineEffect effect : permanentEffects) {
			effect.apply(this);
		}
		for (MineEffect effect : temporaryEffects) {
			effect.apply(this);
		}
	}

	/**
	 * Заполняет значения параметров шахты после пересчета.
	 */
	public void applyRecalculatedParameters() {
		if (!onRecalculation)
			return;

		// Until the first recalculation completes, both multipliers keep Java's default of 0.
		this.setTimeMultiplier(this.getAdditionalTimeMultiplier());
		float speedMultiplier = GameConfiguration.getInstance().getMineBoosterCommonData().getVisualSpeedMultiplier();
		// The visual multiplier never drops below 1, e.g. multiplier 2 with speed factor 1.5 gives
		// 3, while 0.5 with 1.5 gives 0.75, which is raised to 1.
		this.setVisualTimeMultiplier(Math.max(this.getTimeMultiplier() * speedMultiplier, 1));

		this.onRecalculation = false;
	}

	@JsonIgnore
	public float getAdditionalTimeMultiplier() {
		return additionalTimeMultiplier;
	}

	@JsonIgnore
	public Observable<Void> getChangedEvent() {
		return changedEvent;
	}

	@JsonIgnore
	public Level getCurrentLevel() {
		return currentLevel;
	}

	@JsonIgnore
	public Observable<Level> getGirderLevelStartedEvent() {
		return girderLevelStartedEvent;
	}

	@JsonIgnore
	public Observable<Level> getGirderLevelStateChangedEvent() {
		return girderLevelStateChangedEvent;
	}

	@JsonIgnore
	public Observable<Level> getLevelChangedEvent() {
		return levelChangedEvent;
	}

	@JsonIgnore
	public float getManualDiggingTime() {
		return manualDiggingTime;
	}

	public MetaLevel getMetaLevel() {
		return metaLevel;
	}

	@JsonIgnore
	public Observable<MetaLevel> getMetaLevelChangedEventObservable() {
		return metaLevelChangedEventSubject;
	}

	@JsonIgnore
	public Observable<Level> getNonGirderLevelStartedEvent() {
		return nonGirderLevelStartedEvent;
	}

	@JsonIgnore
	public List<MineEffect> getTemporaryEffects() {
		// Created lazily as a read-only view of the live list, so later additions and removals
		// show through it.
		if (unmodifiableTemporaryEffects == null)
			this.unmodifiableTemporaryEffects = Collections.unmodifiableList(this.temporaryEffects);

		return unmodifiableTemporaryEffects;
	}

	@JsonIgnore
	public float getTimeMultiplier() {
		return timeMultiplier;
	}

	@JsonIgnore
	public float getVisualTimeMultiplier() {
		return visualTimeMultiplier;
	}

	/**
	 * Подготовить шахту к пересчету параметров добычи.
	 * Меняет значение множителя времени добычи на базовое значение, set onRecalculation flag.
	 */
	public void prepareForRecalculating() {
		// A repeated call during an open recalculation is ignored, so the additional multiplier is
		// not reset part-way through applying effects.
		if (this.onRecalculation)
			return;

		this.setAdditionalTimeMultiplier(this.baseTimeMultiplier);
		this.onRecalculation = true;
	}

	@JsonIgnore
	public void setAdditionalTimeMultiplier(float value) {
		this.additionalTimeMultiplier = value;
	}

	@JsonIgnore
	public void setCurrentLevel(Level currentLevel) {
		// Passing the level that is already current does nothing and emits no events.
		if (this.currentLevel != currentLevel) {
			boolean started = false;
			// A start event is due when there was no level before or the girder flag flips, e.g.
			// non-girder to girder; non-girder to non-girder emits only the level change.
			if (this.currentLevel == null
				|| this.currentLevel.getLevelData().isGirder() != currentLevel.getLevelData().isGirder()) {

				started = true;
			}

			this.currentLevel = currentLevel;

			// The level-changed event always comes first, before any girder or non-girder start
			// event for the same switch.
			this.levelChangedEvent.onNext(this.currentLevel);

			if (started) {
				if (this.currentLevel.getLevelData().isGirder()) {
					this.girderLevelStartedEvent.onNext(this.currentLevel);
				} else {
					this.nonGirderLevelStartedEvent.onNext(this.currentLevel);
				}
			}
		}
	}

	public void setMetaLevel(MetaLevel metaLevel) {
		this.metaLevel = metaLevel;
		// Emits on every call, even when the same meta level or null is set again.
		this.metaLevelChangedEventSubject.onNext(this.metaLevel);
	}

	/**
	 * Удаляет из списка действующих временных эффекты со временем отзыва не больше нуля.
	 * @return список изменился
	 */
	public boolean tryToRemoveRevokedTemporaryEffects() {
		boolean list_changed = false;

		// Removing through the iterator avoids a ConcurrentModificationException; e.g. times to
		// revoke [3, 0, -1] leave only the first effect and return true.
		Iterator<MineEffect> it = temporaryEffects.iterator();
		while (it.hasNext()) {
			if (it.next().getTimeToRevoke() <= 0) {
				it.remove();
				list_changed = true;
			}
		}

		return list_changed;
	}
}
