/*
 * Builds the combined mining and chest rates that apply before a given level, by adding up the
 * rates of each configured level whose identifier is lower. createMetaLevel produces an instance
 * from the level list and an optional previous meta-level; mine then turns elapsed time into a
 * MineralsPack through the mineral sources. locationIndex and both source lists are the
 * JSON-mapped fields.
 */
package com.torromex.digga.model.game.entities.level;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.utils.IntMap;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.chests.ChestSource;
import com.torromex.digga.model.game.entities.minerals.MineralSource;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MetaLevel {

    /**
     * Rates at or below this threshold are dropped from the generated source lists.
     */
    private static final float MINIMAL_SOURCE_SPEED = 0.0000001f;
    private static final BigDecimal MINIMAL_BIG_DECIMAL_SOURCE_SPEED = BigDecimal.valueOf(MINIMAL_SOURCE_SPEED);

    @JsonProperty
    private int locationIndex;
    @JsonProperty
    private List<MineralSource> mineralSources;
    @JsonProperty
    private List<ChestSource> chestSources;

    @SuppressWarnings("unused")
    private MetaLevel() {

    }

    private MetaLevel(int locationIndex, List<MineralSource> mineralSources, List<ChestSource> chestSources) {

        this.locationIndex = locationIndex;
        this.mineralSources = mineralSources;
        this.chestSources = chestSources;
    }

    /**
     * Copies the lists into new ArrayLists that share the same source objects and turns absent
     * lists into empty ones; a null source leaves every field at its default, both lists null.
     */
    public MetaLevel(MetaLevel source) {

        if (source != null) {
            locationIndex = source.getLocationIndex();
            if (source.mineralSources == null) {
                mineralSources = new ArrayList<>();
            } else {
                mineralSources = new ArrayList<>(source.mineralSources);
            }
            if (source.chestSources == null) {
                chestSources = new ArrayList<>();
            } else {
                chestSources = new ArrayList<>(source.chestSources);
            }
        }
    }

    /**
     * Example: level 10 with mineral 1 at 2, and level 20 with mineral 1 at 3 and mineral 2 at 1;
     * generating level 30 gives mineral 1 at 5 and mineral 2 at 1, and level 30 itself is skipped
     * because the comparison is strict. A non-null previousMetaLevel must have both lists set,
     * since they are iterated directly.
     */
    public static MetaLevel createMetaLevel(Iterable<LevelData> allLevels, MetaLevel previousMetaLevel,
                                            Level levelToGenerate) {

        int locationIndex = GameConfiguration.getInstance().getInitialLocationIndex();
        LevelData maxCompletedLevelData = null;

        IntMap<MineralSource> mineralIdToSource = new IntMap<>();
        IntMap<ChestSource> chestIdSource = new IntMap<>();

        // Previous sources are re-seeded at zero, so they reach the result only if a counted level
        // adds a rate above the threshold; their old rates are not carried over.
        if (previousMetaLevel != null) {
            for (MineralSource mineralSource : previousMetaLevel.mineralSources) {
                mineralIdToSource.put(mineralSource.getMineralId(), new MineralSource(mineralSource.getMineralId(),
                        BigDecimal.ZERO));
            }
            for (ChestSource chestSource : previousMetaLevel.chestSources) {
                chestIdSource.put(chestSource.getChestId(), new ChestSource(chestSource.getChestId(), 0f));
            }
        }

        // A null target counts as identifier 0, so no level is counted and the result has the
        // initial location and no sources.
        int levelIdentifier = levelToGenerate == null ? 0 : levelToGenerate.getIdentifier();
        for (LevelData levelData : allLevels) {
            if (maxCompletedLevelData == null) {
                maxCompletedLevelData = levelData;
            }

            // The last counted level with a non-zero location, in iteration order, sets
            // locationIndex; location 0 keeps the earlier value.
            if (levelData.getIdentifier() < levelIdentifier && levelData.getLocation() != 0) {
                locationIndex = levelData.getLocation();
                maxCompletedLevelData = levelData;
            }
            if (levelData.getIdentifier() < levelIdentifier) {
                Map<Integer, BigDecimal> levelDataMineralIdToMiningSpeed = levelData.getMineralIdToMiningSpeed();
                if (levelDataMineralIdToMiningSpeed != null) {
                    for (Map.Entry<Integer, BigDecimal> entry : levelDataMineralIdToMiningSpeed.entrySet()) {
                        MineralSource source = mineralIdToSource.get(entry.getKey());
                        if (source == null) {
                            mineralIdToSource.put(entry.getKey(), new MineralSource(entry.getKey(), entry.getValue()));
                        } else {
                            source.setMiningSpeed(source.getMiningSpeed().add(entry.getValue()));
                        }
                    }
                }

                Map<Integer, Float> chestIdToChestsPerSecond = levelData.getChestIdToChestsPerSecond();
                if (chestIdToChestsPerSecond != null) {
                    for (Map.Entry<Integer, Float> entry : chestIdToChestsPerSecond.entrySet()) {
                        ChestSource chestSource = chestIdSource.get(entry.getKey());
                        if (chestSource == null) {
                            chestIdSource.put(entry.getKey(), new ChestSource(entry.getKey(), entry.getValue()));
                        } else {
                            float chestPerSecond = chestSource.getChestPerSecond();
                            chestSource.setChestPerSecond(entry.getValue() + chestPerSecond);
                        }
                    }
                }
            }
        }

        List<MineralSource> mineralSources = Stream.of(mineralIdToSource.values().iterator())
                .filter(mineralSource -> mineralSource.getMiningSpeed().compareTo(MINIMAL_BIG_DECIMAL_SOURCE_SPEED) > 0)
                .collect(Collectors.toList());
        List<ChestSource> chestSources = Stream.of(chestIdSource.values().iterator())
                .filter(chestSource -> chestSource.getChestPerSecond() > MINIMAL_SOURCE_SPEED)
                .collect(Collectors.toList());

        return new MetaLevel(locationIndex, mineralSources, chestSources);
    }

    public Iterable<ChestSource> getChestSources() {

        return chestSources;
    }

    @JsonIgnore
    public int getLocationIndex() {

        return locationIndex;
    }

    public List<MineralSource> getMineralSources() {

        return Collections.unmodifiableList(mineralSources);
    }

    /**
     * Scales the time by modifier once and lets each mineral source add its yield into one fresh
     * pack; chest sources take no part here.
     */
    public MineralsPack mine(float time, double modifier) {

        float miningTime = (float) (time * modifier);
        MineralsPack result = new MineralsPack();
        for (MineralSource mineralSource : mineralSources) {
            mineralSource.mine(miningTime, result);
        }
        return result;
    }
}
