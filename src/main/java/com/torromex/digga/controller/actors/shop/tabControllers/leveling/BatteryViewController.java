/*
 * Supplies the battery tile's settings to the PartViewController hooks it overrides: sprite names,
 * the localized title, PartKind.Battery, its anchors and its scaled 153x54 size. Every x getter
 * returns half of getWidth, so the level badge, the name and the part images are all centered
 * horizontally; only their y values and alignments differ.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

class BatteryViewController extends PartViewController {

    BatteryViewController(final LevelingShopController parent, final AssetManager assetManager) {
        super(parent, assetManager);
    }

    @Override
    protected String getLevelBackgroundSpriteName() {
        return "powerblock_count_bg";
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
        // The level badge is bottom-aligned, 18 scaled units above the tile bottom.
        return ScaleHelper.scale(18);
    }

    @Override
    protected String getPartName() {
        return LocalizationManager.get("PARTS_SHOP_BATTERY_TITLE");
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
        // The name is top-aligned and measured down from the tile's height, 6 scaled units below
        // the top.
        return getHeight() - ScaleHelper.scale(6);
    }

    @Override
    protected PartKind getPartKind() {
        return PartKind.Battery;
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
        // The part images are bottom-aligned, only 1 scaled unit above the tile bottom.
        return ScaleHelper.scale(1);
    }

    @Override
    protected String getPartImageName() {
        return "powerblock";
    }

    @Override
    protected float getDefinedWidth() {
        // The width and height both go through ScaleHelper, so the tile keeps the same proportions
        // at every screen scale.
        return ScaleHelper.scale(153);
    }

    @Override
    protected float getDefinedHeight() {
        return ScaleHelper.scale(54);
    }
}
