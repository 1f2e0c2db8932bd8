/*
 * Builds a fixed-aspect clan icon tile: a background image fills the group, and an icon image is
 * drawn over it near the top. Sizes come from scaled preferred dimensions. The constructor reads
 * the default atlas and the clan-icon atlas, builds and lays out the children, and shows default
 * icon 0. setData first shows an atlas icon chosen by id, then asks the shared IconsCacher for the
 * downloaded icon at the URL. onIconLoaded swaps that drawable in once the cache holds one.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.utils.TextureUtils;

/**
 * View, that displays custom clan icon for iOS.
 */
class IOSClanIconView extends Group implements IClanIcon {

    private static final String DEFAULT_ICON_NAME = "clan_default_icon";
    private static final int DEFAULT_ICON_ID = 0;

    private static final float PREF_WIDTH = 52;
    private static final float PREF_HEIGHT = 78;

    private IconsCacher iconsCacher;

    private Image iconImage;

    private IScaleHelper scaleHelper;

    private TextureAtlas defaultAtlas;
    private TextureAtlas iconAtlas;

    IOSClanIconView(
            IScaleHelper scaleHelper,
            ITextureHelper textureHelper,
            AssetManager assetManager,
            IconsCacher iconsCacher
    ) {
        this.scaleHelper = scaleHelper;
        this.iconsCacher = iconsCacher;

        defaultAtlas = textureHelper.getDefaultAtlas();
        // AssetManager.get expects the clan icon sheet to be loaded already, and throws if it is
        // not.
        iconAtlas = assetManager.get(TextureUtils.getClanIconDefaultSheet());

        // The size is set before layout, so at construction updateViewsBounds sees a width equal
        // to the preferred width and a scale of 1.
        setSize(getPrefWidth(), getPrefHeight());

        // createViews must come first, because updateViewsBounds and setDefaultIcon both use
        // iconImage.
        createViews();
        updateViewsBounds();
        setDefaultIcon(DEFAULT_ICON_ID);
    }

    private void createViews() {
        iconImage = new Image();
        // The background image is added first and the icon second, so the icon draws over the
        // background that fills the whole view.
        Image smudgeImage = new Image(defaultAtlas.findRegion("ios_icon_bg"));
        smudgeImage.setFillParent(true);
        addActor(smudgeImage);

        addActor(iconImage);
    }


    private float getPrefHeight() {
        return scaleHelper.scale(PREF_HEIGHT);
    }

    private float getPrefWidth() {
        return scaleHelper.scale(PREF_WIDTH);
    }

    @Override
    public void dispose() {
        return;
    }

    @Override
    public Actor getActor() {
        return this;
    }

    /**
     * Called back by IconsCacher. A null cache or a cache without a drawable is ignored, so
     * whatever icon is already shown stays.
     */
    final void onIconLoaded(IconCache iconCache) {
        if (iconCache == null) return;

        Drawable iconDrawable = iconCache.getDrawable();
        if (iconDrawable == null) return;

        iconImage.setDrawable(iconDrawable);
    }

    /**
     * Load clan icon image.
     *
     * @param defaultIconId    clan default icon id
     * @param customIconUrl    custom icon url
     */
    void setData(
            int defaultIconId,
            String customIconUrl
    ) {
        setDefaultIcon(defaultIconId);
        // If the URL already has a loaded drawable, onIconLoaded runs at once and replaces the
        // default. Otherwise it runs when the download finishes. No error callback is passed, so a
        // failed download leaves the default icon set above.
        iconsCacher.getIconCache(customIconUrl, this::onIconLoaded, null);
    }

    @Override
    public void setIconPrefSize(float width, float height) {
        // The height argument is ignored, and the height follows the width to keep the 52:78
        // ratio. For example, width 104 gives height 104 * 78 / 52 = 156.
        setSize(width, width * (getPrefHeight() / getPrefWidth()));
        updateViewsBounds();
    }

    private void setDefaultIcon(int id) {
        TextureAtlas.AtlasRegion iconRegion = iconAtlas.findRegion(DEFAULT_ICON_NAME, id);
        // Falls back to region 0 when the atlas has no region for the given id. If neither exists,
        // the image keeps its current drawable.
        if (iconRegion == null) iconRegion = iconAtlas.findRegion(DEFAULT_ICON_NAME, DEFAULT_ICON_ID);

        if (iconRegion != null) {
            iconImage.setDrawable(new TextureRegionDrawable(iconRegion));
        }
    }

    private void updateViewsBounds() {
        // The scale is the current width over the scaled preferred width. For example, doubling
        // the width through setIconPrefSize gives scale 2, an icon side of 84 before scaleHelper
        // and a top offset of 22.
        float scale = getWidth() / getPrefWidth();
        scaleHelper.setSize(iconImage, 42 * scale, 42 * scale);

        float offset = 11f * scale;
        // With Align.top the given point is the image's top-center, so the icon is centered
        // horizontally and hangs from the offset below the top edge.
        iconImage.setPosition(getWidth() / 2, getHeight() - scaleHelper.scale(offset), Align.top);
    }

}
