/*
 * Scoop part view: a 250 by 192 scaled group using the bucket sprites and the Scoop part kind. It
 * stacks the name, level badge and recipes badge, all bottom-anchored, in one column 35 scaled
 * units in from the right edge, at heights 68, 47 and 30.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

class ScoopViewController extends PartViewController {

    ScoopViewController(final LevelingShopController parent, final AssetManager assetManager) {
        super(parent, assetManager);
    }

    @Override
    protected float getDefinedHeight() {
        // Uses only ScaleHelper and no instance fields, because the base constructor calls it
        // before this object's own initialisation.
        return ScaleHelper.scale(192);
    }

    @Override
    protected float getDefinedWidth() {
        return ScaleHelper.scale(250);
    }

    @Override
    protected int getLevelAlign() {
        return Align.bottom;
    }

    @Override
    protected String getLevelBackgroundSpriteName() {
        return "bucket_count_bg";
    }

    @Override
    protected float getLevelX() {
        // getWidth is already valid here, because the base constructor sets the size before any
        // label is placed.
        return getWidth() - ScaleHelper.scale(35);
    }

    @Override
    protected float getLevelY() {
        return ScaleHelper.scale(47);
    }

    @Override
    protected int getNameAlign() {
        return Align.bottom;
    }

    @Override
    protected float getNameX() {
        return getWidth() - ScaleHelper.scale(35);
    }

    @Override
    protected float getNameY() {
        return ScaleHelper.scale(68);
    }

    @Override
    protected String getPartImageName() {
        return "bucket";
    }

    @Override
    protected PartKind getPartKind() {
        return PartKind.Scoop;
    }

    @Override
    protected String getPartName() {
        return LocalizationManager.get("PARTS_SHOP_SCOOP_TITLE");
    }

    @Override
    protected int getPartsAlign() {
        return Align.bottom;
    }

    @Override
    protected float getPartsX() {
        return getWidth() - ScaleHelper.scale(35);
    }

    @Override
    protected float getPartsY() {
        return ScaleHelper.scale(30);
    }
}
