/*
 * Loads distance-field bitmap fonts once and hands them out by style, picking Chinese- or
 * Korean-specific files from the default locale. initialize builds the singleton, which compiles
 * one shared shader and loads every style whose texture exists. get then returns fonts, resolving
 * styles whose files were absent to their fallback style on first request. Each font's caches
 * switch the batch to that shader only while drawing. disposeInstance frees fonts and shader and
 * clears the singleton, so initialize must run again before further use.
 */
package com.torromex.common;

import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FontUtils {
    /**
     * Font styles; rootFont is the style used in place of this one when its texture file is
     * missing, and is null for Regular and Bold.
     */
    public enum Font {
        Regular("regular"), Medium("medium", Regular), Bold("bold"), Digits("digits", Regular);

        public final String name;
        public final Font rootFont;

        Font(String name, Font rootFont) {
            this.name = name;
            this.rootFont = rootFont;
        }

        Font(String name) {
            this(name, null);
        }
    }

    private static final String CHINESE_ENDING = "_zn";
    private static final float DEFAULT_SCALE = 32f;
    private static final String KOREAN_ENDING = "_ko";
    private static final String LOG_TAG = FontUtils.class.getSimpleName();

    private static FontUtils INSTANCE;
    private static final String pathToFonts = "fonts/";
    private static final String pathToFragmentShader = "shaders/distanceFonts/fragment.glsl";
    private static final String pathToVertexShader = "shaders/distanceFonts/vertex.glsl";

    private Map<Font, BitmapFont> fontsMap;
    /**
     * Styles whose texture was missing, mapped to their rootFont until get resolves and removes
     * the entry.
     */
    private Map<Font, Font> linkedFontToFont;
    private ShaderProgram fontShader;

    private FontUtils() {
        fontsMap = new HashMap<>();
        linkedFontToFont = new HashMap<>();
        generateFonts();
    }

    /**
     * Appends a language suffix, so "medium" becomes "medium_zn" under a Chinese default locale
     * and "medium_ko" under Korean; other languages keep the base name.
     */
    private String createFontName(String baseFontName) {
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null) {
            if (Locale.CHINESE.getLanguage().equals(currentLocale.getLanguage())) {
                baseFontName += CHINESE_ENDING;
            } else if (Locale.KOREA.getLanguage().equals(currentLocale.getLanguage())) {
                baseFontName += KOREAN_ENDING;
            }
        }

        return baseFontName;
    }

    /**
     * Disposing each font also frees its texture because ownership was set at load; afterwards
     * isInitialized reports false.
     */
    public static void disposeInstance() {
        if (INSTANCE != null && INSTANCE.fontsMap != null) {
            for (BitmapFont font : INSTANCE.fontsMap.values()) {
                if (font != null) {
                    font.dispose();
                }
            }
        }
        if (INSTANCE != null && INSTANCE.fontShader != null) {
            INSTANCE.fontShader.dispose();
        }
        INSTANCE = null;
    }

    private void generateFonts() {
        // A compile failure is only logged; font loading continues with this program regardless.
        ShaderProgram program = new ShaderProgram(Gdx.files.internal(pathToVertexShader), Gdx.files.internal(pathToFragmentShader));
        fontShader = program;
        if (!program.isCompiled()) {
            Gdx.app.error("fontShader", "compilation failed:\n"+program.getLog());
        }

        Stream.of(Font.values())
                .forEach(font -> {
                    String fontName = createFontName(font.name);
                    FileHandle fontFileHandler = Gdx.files.internal(String.format("%s%s.png", pathToFonts, fontName));
                    // No texture for this style and locale: record the fallback instead of
                    // loading, so get can alias it later.
                    if (!fontFileHandler.exists()) {
                        linkedFontToFont.put(font, font.rootFont);
                        return;
                    }

                    // Mipmaps are generated so the minifying filter has smaller levels to sample
                    // when text is drawn small.
                    Texture texture = new Texture(fontFileHandler, true);
                    texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

                    BitmapFont bitmapFont = new BitmapFont(Gdx.files.internal(String.format("%s%s.fnt", pathToFonts, fontName)),
                            new TextureRegion(texture), false) {
                        // Every cache this font creates uses integer positions and draws through
                        // the shared shader.
                        @Override
                        public BitmapFontCache newFontCache() {
                            return new BitmapFontCache(this, true) {

                                @Override
                                public void draw(Batch spriteBatch) {
                                    // Each draw variant saves the batch's current shader, draws
                                    // with the font shader, then restores it so later sprites
                                    // render normally.
                                    ShaderProgram prev = spriteBatch.getShader();
                                    spriteBatch.setShader(program);
                                    super.draw(spriteBatch);
                                    spriteBatch.setShader(prev);
                                }

                                @Override
                                public void draw(Batch spriteBatch, float alphaModulation) {
                                    ShaderProgram prev = spriteBatch.getShader();
                                    spriteBatch.setShader(program);
                                    super.draw(spriteBatch, alphaModulation);
                                    spriteBatch.setShader(prev);
                                }

                                @Override
                                public void draw(Batch spriteBatch, int start, int end) {
                                    ShaderProgram prev = spriteBatch.getShader();
                                    spriteBatch.setShader(program);
                                    super.draw(spriteBatch, start, end);
                                    spriteBatch.setShader(prev);
                                }
                            };
                        }
                    };
                    // Makes disposing this font also dispose its texture.
                    bitmapFont.setOwnsTexture(true);
                    if (!fontsMap.containsKey(font)) {
                        fontsMap.put(font, bitmapFont);
                    }
                });
    }

    public static FontUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Converts a point size to a factor relative to the 32-unit base size, e.g. 48 gives 1.5.
     */
    public static float getScale(float fontSize) {
        return fontSize / DEFAULT_SCALE;
    }

    /**
     * A repeat call logs an error and returns null, leaving the existing instance in place.
     */
    public static FontUtils initialize() {
        if (isInitialized()) {
            Gdx.app.error(LOG_TAG, "FontUtils are initialized before. Don't invoke this method twice");
            return null;
        } else {
            INSTANCE = new FontUtils();
            return INSTANCE;
        }
    }

    public static boolean isInitialized() {
        return INSTANCE != null;
    }

    /**
     * For a linked style, the link is removed and the fallback's font is stored under this style,
     * so later calls are plain lookups; the result is whatever the fallback holds in fontsMap.
     */
    public BitmapFont get(Font key) {
        if (linkedFontToFont.containsKey(key)) {
            fontsMap.put(key, fontsMap.get(linkedFontToFont.remove(key)));
        }

        return fontsMap.get(key);
    }
}
