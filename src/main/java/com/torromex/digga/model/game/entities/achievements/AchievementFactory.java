package com.torromex.digga.model.game.entities.achievements;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

/**
 * Factory for creating achievements and associated entities (like achievement data)
 */
public class AchievementFactory {

    /**
     * Instance of this class
     */
    private static AchievementFactory INSTANCE = null;

    /**
     * Map from achievements identifiers to their data
     */
    private Map<Integer, AchievementData> identifierToAchievementData;

    /**
     * Achievement builder, used to create achievements
     */
    private Achievement.Builder builder = new Achievement.Builder();

    /**
     * Constructor
     * @param achievementData Iterable of achievement data
     */
    private AchievementFactory(Iterable<AchievementData> achievementData) {
        // Keyed by AchievementData identifier, so getDataById and getAllAchievementsIdentifiers
        // both read this one map.
        identifierToAchievementData = Stream.of(achievementData)
                .collect(Collectors.toMap(AchievementData::getIdentifier, data -> data));
    }

    /**
     * Returns instance of this class
     * @return Instance
     */
    public static AchievementFactory getInstance() {
        // Returns null until init has been called.
        return INSTANCE;
    }

    /**
     * Initializes this class
     * @param achievementData iterable of achievement data
     */
    public static void init(Iterable<AchievementData> achievementData) {
        // Each call replaces the instance. Callers holding the old instance keep using the old
        // data map.
        INSTANCE = new AchievementFactory(achievementData);
    }

    /**
     * Returns achievement by its identifier
     * @param identifier Achievement identifier
     * @return Achievement
     */
    public Achievement generateAchievement(int identifier) {
        // One builder is shared by all calls, so it is cleaned after every build to keep one
        // call's settings out of the next. Calls must not overlap.
        Achievement achievement = builder.setData(getDataById(identifier)).build();
        builder.clean();
        return achievement;
    }

    /**
     * Returns achievement that's similar to given
     * @param prevAchievement Achievement to create achievement from
     * @return New achievement
     */
    public Achievement generateAchievementFromAnother(Achievement prevAchievement) {
        // Data is looked up again by the old achievement's identifier rather than taken from it,
        // so the copy gets this factory's current data. The old achievement is passed as the
        // prototype.
        Achievement achievement = builder
                .setData(getDataById(prevAchievement.getIdentifier()))
                .setPrototype(prevAchievement)
                .build();
        builder.clean();
        return achievement;
    }

    /**
     * Returns iterable of all achievements identifiers
     * @return Iterable of all achievements identifiers
     */
    public Iterable<Integer> getAllAchievementsIdentifiers() {
        return identifierToAchievementData.keySet();
    }

    /**
     * Returns achievement data by its identifier
     * @param identifier Achievement identifier
     * @return Achievement data
     */
    public AchievementData getDataById(int identifier) {
        // Map.get returns null for an unknown identifier, and generateAchievement passes that null
        // on to the builder.
        return identifierToAchievementData.get(identifier);
    }
}
