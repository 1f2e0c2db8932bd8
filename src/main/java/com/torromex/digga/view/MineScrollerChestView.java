/*
 * A tappable slot in the mine scroller that shows a chest's icon at a random tilt and passes taps
 * to its supplier. setChest looks up the icon by the chest's icon name in the default sprite
 * atlas. It hides the slot when there is no chest or no matching region.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.mine.scrollControllers.ChestFeederSupplier;
import com.torromex.digga.model.game.entities.chests.Chest;

public class MineScrollerChestView extends Group {

    private static final String LOG_TAG = MineScrollerChestView.class.getSimpleName();

    private Image image;
    private Chest chest;
    private AssetManager assetManager;

    public MineScrollerChestView(float width, float height, final ChestFeederSupplier supplier, AssetManager assetManager) {
        ScaleHelper.setSize(this, width, height);

        image = new Image();
        // The image fills the group, so the chest icon takes the slot's full size.
        image.setFillParent(true);
        // Touch is disabled on the image so that taps reach the group's listener.
        image.setTouchable(Touchable.disabled);

        this.assetManager = assetManager;

        addActor(image);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                supplier.OnChestTap(MineScrollerChestView.this);
            }
        });
    }

    public Chest getChest() {
        return chest;
    }

    public void setChest(Chest chest) {
        this.chest = chest;
        if (chest == null) {
            image.setDrawable(null);
        } else {
            // A new angle between -30 and 30 degrees is drawn on each call, so the same chest gets
            // a different tilt each time it is set.
            image.setRotation(MathUtils.random(-30f, 30f));
            TextureAtlas.AtlasRegion region = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class).findRegion(chest.getIconName());
            image.setDrawable(region == null ? null : new TextureRegionDrawable(region));
        }

        // Visibility follows whether a drawable was set, which covers both a null chest and an
        // icon name missing from the atlas.
        setVisible(image.getDrawable() != null);
    }
}
