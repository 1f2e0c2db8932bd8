/*
 * Turns a stream of Integer values into achievements by using a held AchievementFactory as an
 * annimon-stream Function.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Function;
import com.torromex.digga.model.game.entities.achievements.AchievementFactory;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$10 implements Function {
    private final AchievementFactory arg$1;

    private GameManager$$Lambda$10(AchievementFactory achievementFactory) {
        this.arg$1 = achievementFactory;
    }

    private static Function get$Lambda(AchievementFactory achievementFactory) {
        return new GameManager$$Lambda$10(achievementFactory);
    }

    public static Function lambdaFactory$(AchievementFactory achievementFactory) {
        return new GameManager$$Lambda$10(achievementFactory);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object obj) {
        // The argument must be an Integer or null, otherwise the cast throws ClassCastException;
        // the factory's result is returned unchanged as the mapped value.
        return this.arg$1.generateAchievement((Integer) obj);
    }
}
