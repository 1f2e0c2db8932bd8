/*
 * Loads the app's bitmap fonts and makes each generated font draw its text through one shared
 * shader program. The constructor compiles that shader from the configured paths, then fills the
 * given map with a font for every enum value not already present. Each generated font's text cache
 * swaps the batch's shader in for the draw call and puts the previous one back afterwards. Callers
 * then look fonts up by enum value through get.
 */
package com.torromex.base;

import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager for application fonts
 */

public class FontManager {

    public enum Font {
        MuseoSansCyrl_500("MuseoSansCyrl-500"),
        MuseoSansCyrl_700("MuseoSansCyrl-700"),
        MuseoSansCyrl_900("MuseoSansCyrl-900");

        public final String name;

        Font(String name) {
            this.name = name;
        }
    }

    /**
     * Supplied by the caller and filled in place, not copied. A font already present under a key
     * is kept as given and gets no shader wrapping.
     */
    private Map<Font, BitmapFont> fontsMap;
    /**
     * Shared by every generated font's cache and built once per manager.
     */
    private ShaderProgram fontShader;

    FontManager() {
        this(new HashMap<Font, BitmapFont>());
    }

    FontManager(Map<Font, BitmapFont> fontsMap) {
        this.fontsMap = fontsMap;

        String vertexShader = ManagersConfiguration.fontsVertexShaderPath;
        String fragmentShader = ManagersConfiguration.fontsFragmentShaderPath;

        fontShader = new ShaderProgram(Gdx.files.internal(vertexShader), Gdx.files.internal(fragmentShader));
        // A failed compile is only logged. Construction continues and fonts are still generated
        // with this program.
        if (!fontShader.isCompiled()) {
            Gdx.app.error("fontShader", "compilation failed:\n" + fontShader.getLog());
        }

        generateFonts();
    }

    private void generateFonts() {
        String fontsPath = ManagersConfiguration.fontsPath;
        // For each enum value missing from the map, this loads "<fontsPath><name>.png" and
        // "<fontsPath><name>.fnt". A key that is already present is skipped, even if it maps to
        // null.
        Stream.of(Font.values()).forEach(font -> {
            if (!fontsMap.containsKey(font)) {
                // The true flag builds mipmaps, which the MipMapLinearNearest minification filter
                // set on the next line needs.
                Texture fontTexture = new Texture(Gdx.files.internal(String.format("%s%s.png", fontsPath, font.name)), true);
                fontTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

                BitmapFont bitmapFont = new BitmapFont(Gdx.files.internal(String.format("%s%s.fnt", fontsPath, font.name)), new TextureRegion(fontTexture), false) {
                    @Override
                    public BitmapFontCache newFontCache() {
                        // The true flag makes the cache place glyphs at integer positions.
                        return new BitmapFontCache(this, true) {

                            @Override
                            public void draw(Batch spriteBatch) {
                                // Saves the batch's shader, draws with the font shader, then
                                // restores the saved one so later sprites are unaffected. The
                                // other two draw overloads follow the same pattern.
                                ShaderProgram previous = spriteBatch.getShader();
                                spriteBatch.setShader(fontShader);
                                super.draw(spriteBatch);
                                spriteBatch.setShader(previous);
                            }

                            @Override
                            public void draw(Batch spriteBatch, float alphaModulation) {
                                ShaderProgram previous = spriteBatch.getShader();
                                spriteBatch.setShader(fontShader);
                                super.draw(spriteBatch, alphaModulation);
                                spriteBatch.setShader(previous);
                            }

                            @Override
                            public void draw(Batch spriteBatch, int start, int end) {
                                ShaderProgram previous = spriteBatch.getShader();
                                spriteBatch.setShader(fontShader);
                                super.draw(spriteBatch, start, end);
                                spriteBatch.setShader(previous);
                            }
                        };
                    }
                };
                fontsMap.put(font, bitmapFont);
            }
        });
    }

    /**
     * Returns whatever the map holds, which is null only if the caller stored null under that key.
     */
    public BitmapFont get(Font font) {
        return fontsMap.get(font);
    }

}
