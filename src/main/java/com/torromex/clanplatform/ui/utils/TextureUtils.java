/*
 * Supplies fixed UI resources: a list of clan colours, asset paths built from a scale folder name,
 * fixed atlas paths, and a pressed-state tint for nine-patch buttons. All members are static. The
 * colour list is created once in the static block and cannot be modified.
 */
package com.torromex.clanplatform.ui.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TextureUtils {

    /**
     * Tinting multiplies the red, green and blue channels by 0.9, which darkens a drawable
     * slightly while keeping its alpha.
     */
    private static final Color BUTTON_DOWN_TINT_COLOR = new Color(0.9f, 0.9f, 0.9f, 1);
    /**
     * Both getBackgroundColors and getClanIconBorderColors return this same list instance.
     */
    private static final List<Color> clanBGColors;

    static {
        // RGBA8888 values
        clanBGColors = Collections.unmodifiableList(Arrays.asList(
            new Color(-411930113),
            new Color(-246264833),
            new Color(-146723329),
            new Color(-415814145),
            new Color(-228552193),
            new Color(-281249281),
            new Color(-334142977),
            new Color(-636264449),
            new Color(-1150956801),
            new Color(-1404977409),
            new Color(-1659129089),
            new Color(-1894142721),
            new Color(-1787637761),
            new Color(2119419391),
            new Color(1731508991),
            new Color(1580119295),
            new Color(2021969407),
            new Color(1533658111),
            new Color(1045346559),
            new Color(944090879),
            new Color(1622473215),
            new Color(1000601855),
            new Color(294975231),
            new Color(277276927),
            new Color(1220737535),
            new Color(414579199),
            new Color(11007999),
            new Color(10086655),
            new Color(1171317503),
            new Color(247913727),
            new Color(12375807),
            new Color(11322367),
            new Color(1219931391),
            new Color(430414591),
            new Color(9931007),
            new Color(9075711),
            new Color(2143846911),
            new Color(1673291519),
            new Color(1202736127),
            new Color(1067533055),
            new Color(-1378451969),
            new Color(-1680973825),
            new Color(-1983561473),
            new Color(2058631679),
            new Color(-588681729),
            new Color(-723301633),
            new Color(-841080577),
            new Color(-1060365313),
            new Color(-824065),
            new Color(-1029889),
            new Color(-1238785),
            new Color(-19263233),
            new Color(-2736129),
            new Color(-3473153),
            new Color(-4062977),
            new Color(-4980481),
            new Color(-4701953),
            new Color(-5766913),
            new Color(-6749953),
            new Color(-41090817),
            new Color(-7708417),
            new Color(-9422081),
            new Color(-11139073),
            new Color(-145751297),
            new Color(-1568112897),
            new Color(-1905368321),
            new Color(2052409343),
            new Color(1850491135),
            new Color(-522133249),
            new Color(-1111638529),
            new Color(-1633771777),
            new Color(1970632191),
            new Color(-1885032449),
            new Color(2005966335),
            new Color(1602063615),
            new Color(1399749631)
        ));
    }

    private TextureUtils() {
    }

    /**
     * The list is unmodifiable, so any attempt by a caller to add or remove colours throws
     * UnsupportedOperationException.
     */
    public static List<Color> getBackgroundColors() {
        return clanBGColors;
    }

    /**
     * xFactor is inserted as a folder name, so a value of 2x gives sprites/2x/big_currency.png.
     */
    public static String getBigCurrencySpritePath(String xFactor) {
        return String.format("sprites/%s/big_currency.png", xFactor);
    }

    public static String getBigScoreSpritePath(String xFactor) {
        return String.format("sprites/%s/big_score.png", xFactor);
    }

    /**
     * Returns the same list as getBackgroundColors, so border and background colours match entry
     * for entry.
     */
    public static List<Color> getClanIconBorderColors() {
        return clanBGColors;
    }

    /**
     * Default icons come from a single atlas with no scale folder.
     */
    public static String getClanIconDefaultSheet() {
        return "clans_extend/default_icons.atlas";
    }

    /**
     * Unlike getIconBuilderSheetPath, this path is fixed to the 4x folder whatever the scale.
     */
    public static String getFlagsSheet() {
        return "clans/packs/4x/flags.atlas";
    }

    /**
     * Uses the same xFactor folder scheme as the sprite paths, but under clans/packs.
     */
    public static String getIconBuilderSheetPath(String xFactor) {
        return String.format("clans/packs/%s/icon_builder.atlas", xFactor);
    }

    public static String getSmallScoreSpritePath(String xFactor) {
        return String.format("sprites/%s/small_score.png", xFactor);
    }

    /**
     * A null argument gives null. Otherwise tint builds a new drawable, leaving the one passed in
     * unchanged.
     */
    public static Drawable tintForButtonDownState(NinePatchDrawable drawable) {
        return drawable != null ? drawable.tint(BUTTON_DOWN_TINT_COLOR) : null;
    }
}
