/*
 * Adds an icon to the left area of an achievement row, 70 by 70 scaled units, 14 units in from the
 * left and vertically centred. It also asks the achievement for details with true instead of the
 * base row's false. updateView first refreshes the labels, then sets the icon from the
 * achievement's texture region in the default sprite atlas, or clears it when there is no
 * achievement.
 */
package com.torromex.digga.controller.actors.information.achievements;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.achievements.Achievement;

abstract class WithIconAchievementElementController extends BaseAchievementElementController {

    private Image iconImage;

    protected WithIconAchievementElementController(AssetManager assetManager) {
        super(assetManager);

        // The icon is created after the base constructor has run. This works because updateView,
        // the only method that uses iconImage, runs only from setAchievement.
        createIcon();
    }

    private void createIcon() {
        TextureAtlas atlas = getAssetManager().get(TextureHelper.getDefaultSpritePackPath());

        iconImage = new Image();
        ScaleHelper.setSize(iconImage, 70, 70);
        iconImage.setPosition(ScaleHelper.scale(14), getHeight() / 2f, Align.left);

        addActor(iconImage);
    }

    @Override
    protected String getDetailsAchievement(Achievement achievement) {
        return achievement.getDetails(true);
    }

    protected final Image getIconImage() {
        return iconImage;
    }

    @Override
    protected void updateView() {
        super.updateView();

        if (getAchievement() == null) {
            iconImage.setDrawable(null);
        } else {
            TextureAtlas atlas = getAssetManager().get(TextureHelper.getDefaultSpritePackPath());
            iconImage.setDrawable(new TextureRegionDrawable(getAchievement().getIconTextureRegion(atlas)));
        }
    }
}
