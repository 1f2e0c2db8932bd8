/*
 * Tracks the digging work left on one level built from a LevelData, and marks the level opened
 * when that work goes below zero. dig lowers the work, setWorkLeft watches its sign, and setOpened
 * emits true through openedEvent at most once. createNextLevel picks the successor level from the
 * configured list. Only workLeft and identifier are marked for JSON; the rest comes from LevelData
 * through the constructors.
 */
package com.torromex.digga.model.game.entities.level;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import rx.Observable;
import rx.subjects.PublishSubject;

public class Level {

    private static final float WORK_EPSILON = 0.0001f;

    private boolean opened;
    @JsonProperty
    private double workLeft;

    private int locationIndex;

    private LevelData levelData;

    @JsonProperty
    private int identifier;

    private PublishSubject<Boolean> openedEvent = PublishSubject.create();

    public Level() {

    }

    public Level(Level level) {

        this(level, level.getLevelData());
    }

    public Level(Level level, LevelData levelData) {

        this(levelData);
        setWorkLeft(level.getWorkLeft());
    }

    @SuppressWarnings("WeakerAccess")
    public Level(LevelData levelData) {

        this.levelData = levelData;
        this.identifier = levelData.getIdentifier();
        setLocationIndex(levelData.getLocation());
        setWorkLeft(levelData.getWork());
    }

    private void setLocationIndex(int locationIndex) {

        this.locationIndex = locationIndex;
    }

    /**
     * Returns a new Level for the first entry, in iteration order, whose identifier exceeds the
     * current one (0 when currentLevel is null), or null if none does; it is the next identifier
     * only when allLevels is sorted ascending.
     */
    public static Level createNextLevel(Iterable<LevelData> allLevels, Level currentLevel) {

        int currentIdentifier = currentLevel == null ? 0 : currentLevel.getIdentifier();
        for (LevelData levelData : allLevels) {

            if (levelData.getIdentifier() > currentIdentifier) {
                return new Level(levelData);
            }
        }

        return null;
    }

    @JsonIgnore
    public int getIdentifier() {

        return identifier;
    }

    @JsonIgnore
    public LevelData getLevelData() {

        return levelData;
    }

    @JsonIgnore
    public int getLocationIndex() {

        return locationIndex;
    }

    @JsonIgnore
    public Observable<Boolean> getOpenedEvent() {

        return openedEvent;
    }

    /**
     * Only a strictly negative value opens the level; reaching exactly zero leaves it closed,
     * which is why dig overshoots by WORK_EPSILON.
     */
    private void setWorkLeft(double workLeft) {

        if (this.workLeft != workLeft) {
            this.workLeft = workLeft;
            if (this.workLeft < 0) {
                setOpened(true);
            }
        }
    }

    @JsonIgnore
    public double getWorkLeft() {

        return workLeft;
    }

    /**
     * When checkForOpening is set and the time would do more work than is left, digs only for the
     * needed time plus WORK_EPSILON and returns the leftover time; otherwise it digs the whole
     * time and returns 0. Example: workLeft 10, workSpeed 2, extraTime 8 gives totalWork 16 and
     * workTime 5, returns 3 and leaves workLeft near -0.0002, opening the level.
     */
    public float dig(float extraTime, double workSpeed, boolean checkForOpening) {

        double totalWork = extraTime * workSpeed;
        float remainingTime = 0;
        if (checkForOpening && totalWork > workLeft) {
            float workTime = (float) (workLeft / workSpeed);
            remainingTime = extraTime - workTime;
            dig(WORK_EPSILON + workTime, workSpeed, false);
        } else {
            setWorkLeft(workLeft - totalWork);
        }

        return remainingTime;
    }

    @JsonIgnore
    public float getPartOfWork() {

        return opened ? 0 : (float) (getWorkLeft() / getLevelData().getWork());
    }

    @JsonIgnore
    public boolean isOpened() {

        return opened;
    }

    @JsonIgnore
    public int getDiggedMeters() {

        // Girder levels report 999; otherwise the done share scales 0 to 999.9 and is truncated,
        // so a part of 0.5 gives 499 and an untouched level gives 0.
        return levelData.isGirder() ? 999 : (int) (999.9 - 999.9 * getPartOfWork());
    }

    private void setOpened(boolean opened) {

        if (this.opened != opened) {
            this.opened = opened;
            openedEvent.onNext(opened);
        }
    }
}
