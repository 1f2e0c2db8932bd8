/*
 * Shows one achievements icon as a banner. A tap tells the controller the banner was selected,
 * then opens the achievements screen through the achievements provider. onBannerActiveChanged is
 * not overridden, so active-state changes leave this view as it is.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.providers.AchievementsProvider;

class GPlayAchievementsBannerViewController extends BannerViewController {

    /**
     * Unscaled sizes. At scale 1 the 82 x 82 icon centred in the 82 x 116 banner leaves 17 units
     * above and below it.
     */
    private static final float WIDTH = 82f;
    private static final float HEIGHT = 116f;

    private static final float ICON_WIDTH = 82f;
    private static final float ICON_HEIGHT = 82f;

    private AchievementsProvider achievementsProvider;

    GPlayAchievementsBannerViewController(BannerController bannerController){
        super(bannerController);

        ClansCore clansCore = ClansCore.getInstance();
        IScaleHelper scaleHelper = clansCore.getScaleHelper();
        // The provider is fetched once from the ClansCore instance and kept for later taps.
        achievementsProvider = clansCore.getAchievementsProvider();
        TextureAtlas defaultAtlas = clansCore.getResourceManager()
                .getHelperProvider().getTextureHelper().getDefaultAtlas();

        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews(defaultAtlas, scaleHelper);

        //Add listener
        addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }

        });
    }

    private void createViews(TextureAtlas defaultAtlas, IScaleHelper scaleHelper){
        Image iconImage = new Image(defaultAtlas.findRegion("gplay_achievements"));
        scaleHelper.setSize(iconImage, ICON_WIDTH, ICON_HEIGHT);
        iconImage.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(iconImage);
    }

    ///On click

    private void onClick(){
        // The selection is reported to the controller before the achievements screen is opened.
        getBannerController().onBannerSelected();
        achievementsProvider.openGPlayAchievements();
    }


}
