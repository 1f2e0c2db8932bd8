/*
 * Mutable bundle of a clan icon's look: a symbol string, three colors and four texture drawables.
 * The copy constructor copies color values into this object's own Color instances, so editing the
 * copy leaves the source unchanged. Drawables are shared by reference. clean resets the symbol,
 * the colors and the background, mask and border textures to defaults.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

class IconViewState {
    private static final String defaultSymbol = "/";
    private static final Color defaultColor = Color.WHITE;
    String symbol = defaultSymbol;
    /**
     * cpy gives each state its own Color, so set calls never alter the shared Color.WHITE
     * constant.
     */
    Color bgColor = defaultColor.cpy();
    Color borderColor =  defaultColor.cpy();
    Color symbolColor = defaultColor.cpy();

    TextureRegionDrawable textureBackground;
    TextureRegionDrawable textureMask;
    TextureRegionDrawable textureBorder;
    TextureRegionDrawable textureIcon;


    IconViewState() { }

    IconViewState(IconViewState from) {
        textureBackground = from.textureBackground;
        textureMask = from.textureMask;
        textureBorder = from.textureBorder;
        textureIcon = from.textureIcon;

        bgColor.set(from.bgColor);
        borderColor.set(from.borderColor);
        symbolColor.set(from.symbolColor);

        symbol = from.symbol;
    }

    void clean() {
        textureBackground = null;
        textureMask = null;
        textureBorder = null;

        bgColor.set(defaultColor);
        borderColor.set(defaultColor);
        symbolColor.set(defaultColor);
        symbol = defaultSymbol;
    }
}
