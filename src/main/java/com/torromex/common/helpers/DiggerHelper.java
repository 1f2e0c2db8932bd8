/*
 * Static helpers for the game's screens. They turn millisecond durations into clock-style or
 * worded text, pick per-part tint colors, count the upgrades the player can act on now, size a
 * digit counter and draw a weighted random key. The methods share no state. The recipe count reads
 * live game state through GameManager and the coin balance through ShopManager, and the worded
 * time asks LocalizationManager for the unit word.
 */
package com.torromex.common.helpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.ShopManager;

import java.util.Iterator;
import java.util.Map;

public final class DiggerHelper {

    /**
     * One day in milliseconds, 86,400,000; the int product fits without overflow before it is
     * widened to long.
     */
    public static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

    private DiggerHelper() {
    }

    /**
     * Formats a duration as HH:MM:SS without wrapping hours at 24, so 90,061,000 ms gives
     * "25:01:01" and large inputs simply print more hour digits; a negative input yields an empty
     * string.
     */
    public static String generateHMSTimeFromMilliseconds(long milliseconds) {
        long hours;
        long minutes;
        long seconds;
        String readableString;

        if (milliseconds < 0) {
            readableString = "";
        } else {
            hours = milliseconds / (60 * 60 * 1000);
            // Minutes come from the remainder within the current hour, so they stay in 0–59.
            minutes = (milliseconds % (60 * 60 * 1000)) / (60 * 1000);
            // Whole seconds modulo 60 equals the seconds left within the current minute.
            seconds = (milliseconds / 1000) % 60;

            readableString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return readableString;
    }

    /**
     * Picks the largest unit whose count is below the next unit's threshold and truncates. For
     * example, 150,000 ms is 150 s, which gives 2 minutes, and 7,200,000 ms gives 2 hours. The
     * count is passed to LocalizationManager.format so the unit word is formatted for that number.
     * Negative input stays in the seconds branch.
     */
    public static String generateWordStyleTime(long milliseconds) {

        final long seconds = milliseconds / 1000;
        if (seconds < 60) {
            return String.format("%d %s", seconds, LocalizationManager.format("COUNTED_SECONDS", seconds));
        }

        // minutes
        long minutes = seconds / 60;
        if (minutes < 60) {
            return String.format("%d %s", minutes, LocalizationManager.format("COUNTED_MINUTES", minutes));
        }

        // hours
        long hours = minutes / 60;
        if (hours < 24) {
            return String.format("%d %s", hours, LocalizationManager.format("COUNTED_HOURS", hours));
        }

        // days
        long days = hours / 24;
        return String.format("%d %s", days, LocalizationManager.format("COUNTED_DAYS", days));

    }

    /**
     * Maps the five listed part kinds to fixed tints, built from 0–255 channel values scaled to
     * the 0–1 floats Color takes. Other kinds get the shared Color.WHITE constant rather than a
     * new object, so the result should not be modified in place. A null kind throws when the
     * switch reads it.
     */
    public static Color getAccentColorForPart(PartKind kind) {

        Color color;

        switch (kind) {
            case Container:
                color = new Color(145 / 255f, 197 / 255f, 122 / 255f, 1);
                break;
            case Drill:
                color = new Color(133 / 255f, 108 / 255f, 121 / 255f, 1);
                break;
            case Battery:
                color = new Color(90 / 255f, 170 / 255f, 237 / 255f, 1);
                break;
            case Engine:
                color = new Color(101 / 255f, 203 / 255f, 139 / 255f, 1);
                break;
            case Scoop:
                color = new Color(205 / 255f, 132 / 255f, 104 / 255f, 1);
                break;

            default:
                color = Color.WHITE;
                break;
        }

        return color;
    }

    /**
     * Counts shop recipes of the given kind that the player can act on now. A bought recipe counts
     * if the mineral box can pay its mineral pack, and an unbought one counts if the coin balance
     * covers its price. Returns 0 when the digger has no part of that kind fitted.
     */
    public static int getAvailableRecipesCount(GameManager gameManager, ShopManager shopManager, PartKind partKind) {

        Part part = gameManager.getState().getDigger().getPartByKind(partKind);

        if (part == null) {
            return 0;
        }

        int availableRecipesInCategoryCount = 0;
        for (Recipe recipe : gameManager.getState().getAvailableRecipesInShop()) {

            // Only recipes for a part with a higher identifier than the fitted one qualify: with
            // part 3 fitted, recipes for parts 4 and 5 count, but 3 and below do not.
            if (recipe.getPartKind() == partKind && recipe.getPart().getIdentifier() > part.getIdentifier()) {

                if (gameManager.isRecipeBought(recipe)) {
                    if (gameManager.getState().getDigger().getMineralBox().canSpendMineralsPack(recipe.getRecipeData().getMineralPackData())) {
                        availableRecipesInCategoryCount++;
                    }
                } else {
                    if (shopManager.canSpendCoins(recipe.getRecipeData().getPrice())) {
                        availableRecipesInCategoryCount++;
                    }
                }

            }
        }
        return availableRecipesInCategoryCount;
    }

    /**
     * Digit count capped at 3: 0–9 gives 1, 10–99 gives 2, and 100 or more gives 3; negative
     * values also give 1.
     */
    public static int getNumberOfNumericForCounter(long x) {
        if (x < 10) {
            return 1;
        } else if (x < 100) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Roulette-wheel pick. It rolls a float in [0, sum of weights) and subtracts weights in
     * key-iteration order until the roll drops below zero. With {1: 0.2, 2: 0.8} and a roll of
     * 0.5, the roll is 0.3 after key 1 and -0.5 after key 2, so 2 is returned. Weights need not
     * sum to 1.
     */
    public static int getRandomKeyForProbabilityMap(Map<Integer, Float> availability) {
        float sum = 0;

        for (float value : availability.values()) {
            sum += value;
        }

        float diceRoll = (float) (MathUtils.random() * sum);
        for (Integer key : availability.keySet()) {
            diceRoll -= availability.get(key);
            if (diceRoll < 0) {
                return key;
            }
        }

        // Reached when every weight is zero (the roll stays at 0 and never goes below it) or when
        // float rounding leaves the roll non-negative; falls back to the first key, or -1 for an
        // empty map.
        Iterator<Integer> it = availability.keySet().iterator();
        if (it.hasNext()) {
            return it.next();
        } else {
            return -1;
        }
    }

    /**
     * Same kinds and WHITE fallback as getAccentColorForPart, with every channel slightly lower
     * than the matching accent tint.
     */
    public static Color getSubColorForPart(PartKind kind) {
        Color color;

        switch (kind) {
            case Container:
                color = new Color(134 / 255f, 182 / 255f, 112f / 255f, 1);
                break;
            case Drill:
                color = new Color(123 / 255f, 100 / 255f, 112 / 255f, 1);
                break;
            case Battery:
                color = new Color(83 / 255f, 157 / 255f, 218 / 255f, 1);
                break;
            case Engine:
                color = new Color(93 / 255f, 187 / 255f, 128 / 255f, 1);
                break;
            case Scoop:
                color = new Color(189 / 255f, 122 / 255f, 96 / 255f, 1);
                break;

            default:
                color = Color.WHITE;
                break;
        }

        return color;
    }

}
