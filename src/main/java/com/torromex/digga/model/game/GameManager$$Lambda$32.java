/*
 * Comparator for Recipe objects that delegates each comparison to the static
 * GameManager._lambda$updateLuckyBonusContent$24, passing along a captured List.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.recipe.Recipe;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Comparator;
import java.util.List;

final class GameManager$$Lambda$32 implements Comparator {
    /**
     * Kept by reference as given; the GameManager method decides how the list affects the
     * ordering.
     */
    private final List arg$1;

    private GameManager$$Lambda$32(List list) {
        this.arg$1 = list;
    }

    private static Comparator get$Lambda(List list) {
        return new GameManager$$Lambda$32(list);
    }

    public static Comparator lambdaFactory$(List list) {
        return new GameManager$$Lambda$32(list);
    }

    @Override
    @LambdaForm$Hidden
    public int compare(Object obj, Object obj2) {
        return GameManager._lambda$updateLuckyBonusContent$24(this.arg$1, (Recipe) obj, (Recipe) obj2);
    }
}
