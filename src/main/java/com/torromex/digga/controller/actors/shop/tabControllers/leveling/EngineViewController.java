/*
 * Supplies the engine tile's settings to the PartViewController hooks it overrides: sprite names,
 * the localized title, PartKind.Engine, a custom name color, its anchors and a scaled 115x97 size.
 * Every x getter returns half of getWidth, so each element is centered horizontally. Unlike the
 * drill and battery tiles, the name is anchored from the bottom rather than hanging from the top.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

class EngineViewController extends PartViewController {

    EngineViewController(final LevelingShopController parent, final AssetManager assetManager) {
        super(parent, assetManager);
    }

    @Override
    protected String getLevelBackgroundSpriteName() {
        return "engine_count_bg";
    }

    @Override
    protected int getLevelAlign() {
        return Align.bottom;
    }

    @Override
    protected float getLevelX() {
        return getWidth() / 2;
    }

    @Override
    protected float getLevelY() {
        // The level badge is bottom-aligned 22 scaled units up, between the part images at 6 and
        // the name at 39.
        return ScaleHelper.scale(22);
    }

    @Override
    protected String getPartName() {
        return LocalizationManager.get("PARTS_SHOP_ENGINE_TITLE");
    }

    @Override
    protected int getNameAlign() {
        // With bottom alignment, getNameY counts up from the tile bottom rather than down from its
        // height.
        return Align.bottom;
    }

    @Override
    protected float getNameX() {
        return getWidth() / 2;
    }

    @Override
    protected float getNameY() {
        return ScaleHelper.scale(39);
    }

    @Override
    protected Color getPartNameColor() {
        // The int is read as packed RGBA8888, and a new Color object is built on each call.
        return new Color(0x58B982FF);
    }

    @Override
    protected PartKind getPartKind() {
        return PartKind.Engine;
    }

    @Override
    protected int getPartsAlign() {
        return Align.bottom;
    }

    @Override
    protected float getPartsX() {
        return getWidth() / 2;
    }

    @Override
    protected float getPartsY() {
        // The part images are bottom-aligned 6 scaled units above the tile bottom.
        return ScaleHelper.scale(6);
    }

    @Override
    protected String getPartImageName() {
        return "engine";
    }

    @Override
    protected float getDefinedWidth() {
        // The width and height are both scaled so the tile keeps its proportions at any screen
        // scale.
        return ScaleHelper.scale(115);
    }

    @Override
    protected float getDefinedHeight() {
        return ScaleHelper.scale(97);
    }
}
