/*
 * Displays the current part's texture in an image that fills this group, and sizes the group to
 * half the texture's pixel dimensions. The only way to change the part is setPart. It loads the
 * new part's texture synchronously, releases the old part's texture, then refreshes the image, so
 * the asset manager holds one reference for the part being shown.
 */
package com.torromex.digga.controller.actors.mine.digger;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.Part;

public class DiggerPartViewController extends Group {

    private AssetManager assetManager;

    private Image image = new Image();

    private Part part;

    public DiggerPartViewController(AssetManager assetManager) {
        this.assetManager = assetManager;
        image.setFillParent(true);
        addActor(image);
    }

    private void loadTextureForPart(Part part)  {
        if (part != null) {
            String drawablePath = part.getDiggerTextureName();
            assetManager.load(drawablePath, Texture.class);
            // finishLoadingAsset blocks until this texture is ready, so updateImage can get it
            // straight away.
            assetManager.finishLoadingAsset(drawablePath);
        }
    }

    private void unloadTextureForPart(Part part) {
        if (part != null) {
            String drawablePath = part.getDiggerTextureName();
            assetManager.unload(drawablePath);
        }
    }

    private void updateImage() {
        // With no part, the drawable is cleared but the group keeps its last size.
        if (part == null) {
            image.setDrawable(null);
        } else {
            String drawablePath = part.getDiggerTextureName();
            Texture texture = assetManager.get(drawablePath, Texture.class);
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            ScaleHelper.setSize(this, texture.getWidth() / 2.0f, texture.getHeight() / 2.0f);
        }
    }

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        // Parts are compared by reference. Setting the same part again does nothing, which keeps
        // every load paired with one later unload.
        if (this.part != part) {
            // Loading before unloading matters when both parts name the same texture: the asset
            // manager's reference count stays above zero, so the texture is not disposed and then
            // reloaded.
            loadTextureForPart(part);
            unloadTextureForPart(this.part);

            this.part = part;
            updateImage();
        }
    }
}
