/*
 * Supplies the drill tile's settings to the PartViewController hooks it overrides: sprite names,
 * the localized title, PartKind.Drill, a custom name color, its anchors and a scaled 203x151 size.
 * Every x getter returns half of getWidth, so each element is centered horizontally, while the
 * level badge and part images sit higher above the bottom than in the smaller tiles.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

class DrillViewController extends PartViewController {

    DrillViewController(final LevelingShopController parent, final AssetManager assetManager) {
        super(parent, assetManager);
    }

    @Override
    protected String getLevelBackgroundSpriteName() {
        return "drill_count_bg";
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
        // The level badge is bottom-aligned, 68 scaled units up, which places it above the part
        // images anchored at 50.
        return ScaleHelper.scale(68);
    }

    @Override
    protected String getPartName() {
        return LocalizationManager.get("PARTS_SHOP_DRILL_TITLE");
    }

    @Override
    protected int getNameAlign() {
        return Align.top;
    }

    @Override
    protected float getNameX() {
        return getWidth() / 2;
    }

    @Override
    protected float getNameY() {
        // The name is top-aligned 55 scaled units below the tile's top edge.
        return getHeight() - ScaleHelper.scale(55);
    }

    @Override
    protected Color getPartNameColor() {
        // The int is read as packed RGBA8888, and a new Color object is returned on each call.
        return new Color(0x7B6871FF);
    }

    @Override
    protected PartKind getPartKind() {
        return PartKind.Drill;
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
        // The part images are bottom-aligned 50 scaled units above the tile bottom, below the
        // level badge.
        return ScaleHelper.scale(50);
    }

    @Override
    protected String getPartImageName() {
        return "drill";
    }

    @Override
    protected float getDefinedWidth() {
        // The width and height are both scaled so the tile keeps its proportions.
        return ScaleHelper.scale(203);
    }

    @Override
    protected float getDefinedHeight() {
        return ScaleHelper.scale(151);
    }
}
