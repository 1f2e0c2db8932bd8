/*
 * Tiles the mine background with a pool of 21 images that all share one texture, chosen by the
 * location index of the mine's meta level. The texture is loaded synchronously through the asset
 * manager, and the previous location's texture is unloaded when the location changes. A meta-level
 * subscription swaps the drawable on every pooled image, whether shown or buffered. Tiles are
 * spaced one scaled unit less than their height, so neighbours overlap slightly.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.level.MetaLevel;

class BackgroundSupplier extends MineScrollSupplier {

    private static final int BACKGROUND_BUFFER_SIZE = 21;
    private static final int DEFAULT_LOCATION_INDEX = 1;
    private static final String BACKGROUND_PATH_TEMPLATE = "sprites/mine/backgrounds/mine_bg_%d.png";

    private Mine mine;
    /**
     * Starts at 0, so the first texture update always runs; it also checks the index-0 path and
     * unloads it only if that path is loaded.
     */
    private int currentLocationIndex;
    private AssetManager assetManager;
    private Texture cachedTexture;
    /**
     * Distance between consecutive tiles; it is set by createView, so it is only valid after the
     * pool has been built.
     */
    private float appearanceHeight;

    BackgroundSupplier(MineScrollerController controller, AssetManager assetManager) {
        super(controller, false);

        this.assetManager = assetManager;

        fullInit();
    }

    private Mine getMine() {
        // The mine is fetched and subscribed to only once; the first call comes from createView
        // during fullInit.
        if (mine == null) {
            mine = CoreManager.getInstance().getGameManager().getState().getMine();
            mine.getMetaLevelChangedEventObservable().subscribe(this::onMetaLevelChanged);
        }

        return mine;
    }

    private void onMetaLevelChanged(MetaLevel metaLevel) {
        // Ignores null levels and changes within the same location; the new index is then read
        // from the mine again rather than from the event argument.
        if (metaLevel != null && metaLevel.getLocationIndex() != currentLocationIndex) {
            updateCachedTexture(getMine().getMetaLevel().getLocationIndex());

            // Buffered views are updated too, so tiles placed later don't show the old location.
            Stream.of(getAllViews()).forEach(view -> {
                ((Image) view).setDrawable(new TextureRegionDrawable(new TextureRegion(cachedTexture)));
            });
        }
    }

    private void updateCachedTexture() {
        Mine mine = getMine();
        // Falls back to location 1 when the mine or its meta level is not available yet.
        updateCachedTexture(mine != null && mine.getMetaLevel() != null ?
                mine.getMetaLevel().getLocationIndex() : DEFAULT_LOCATION_INDEX);
    }

    private void updateCachedTexture(int locationIndex) {
        if (currentLocationIndex != locationIndex) {
            String previousTexturePath = String.format(BACKGROUND_PATH_TEMPLATE, currentLocationIndex);

            // Releases the previous location's texture before the next one is loaded.
            if (assetManager.isLoaded(previousTexturePath)) {
                assetManager.unload(previousTexturePath);
            }

            currentLocationIndex = locationIndex;

            String texturePath = String.format(BACKGROUND_PATH_TEMPLATE, currentLocationIndex);

            assetManager.load(texturePath, Texture.class);
            // finishLoading blocks until the asset manager's whole queue is loaded, so the get
            // below can return the texture at once.
            assetManager.finishLoading();

            this.cachedTexture = assetManager.get(
                    texturePath,
                    Texture.class);
        }
    }

    @Override
    protected Actor createView() {
        if (cachedTexture == null) {
            updateCachedTexture();
        }

        Image image = new Image(cachedTexture);
        ScaleHelper.setSize(image, 320, 400);

        // Example: if the image ends up 400 high and ScaleHelper.scale(1) is 1, the gap is 399, so
        // tiles overlap by one unit.
        appearanceHeight = image.getHeight() - ScaleHelper.scale(1);

        image.setTouchable(Touchable.disabled);

        return image;
    }

    @Override
    protected float getHeightToNextAppearance() {
        return appearanceHeight;
    }

    @Override
    protected int getViewBufferSize() {
        return BACKGROUND_BUFFER_SIZE;
    }
}
