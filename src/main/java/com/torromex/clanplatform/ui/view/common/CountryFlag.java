/*
 * Shows a country's flag as a scaled, fixed-size image taken from the flags atlas by lower-cased
 * country code. Both constructors resolve helpers and the atlas through the ClansCore singleton,
 * so that singleton must be ready and the flags sheet loaded in its asset manager before a flag is
 * built. setCountry can swap the picture later, and it falls back to a generic flag region when a
 * code has no region of its own.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.util.Locale;

public class CountryFlag extends Image {

    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;

    private TextureAtlas atlas;

    private static final float WIDTH = 24f;
    private static final float HEIGHT = 16f;

    /**
     * Default code for the no-argument constructor; it shows the fallback flag unless the atlas
     * holds a region under this name.
     */
    private static final String unknownCountryCode = "unk";

    private String countryCode;

    public CountryFlag() {
        this(unknownCountryCode);
    }

    public CountryFlag(String countryCode) {

        scaleHelper = ClansCore.getInstance().getScaleHelper();
        textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        atlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getFlagsSheet());

        // A null code throws NullPointerException here. setCountry lower-cases the code again, so
        // the field ends up the same either way.
        this.countryCode = countryCode.toLowerCase(Locale.ROOT);

        setCountry(this.countryCode);

        // Init sizes
        scaleHelper.setSize(this, WIDTH, HEIGHT);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {

        this.countryCode = country.toLowerCase(Locale.ROOT);

        // Lookup matches the exact region name, so "US" becomes "us" before the search; a code
        // with no matching region takes the else branch.
        TextureAtlas.AtlasRegion region = atlas.findRegion(this.countryCode);

        if (region != null) {
            setDrawable(new TextureRegionDrawable(new TextureRegion(region)));
        } else {
            // Each call builds a new drawable that replaces the one set before.
            setDrawable(new TextureRegionDrawable(new TextureRegion(atlas.findRegion("base_flag"))));
        }

    }

}
