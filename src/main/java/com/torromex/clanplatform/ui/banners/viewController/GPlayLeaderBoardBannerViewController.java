/*
 * Shows one leaderboard icon as a banner. A tap reports the selection to the controller and then
 * opens the leaderboard through the achievements provider. onBannerActiveChanged is not
 * overridden, so the banner's active flag has no visual effect.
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

class GPlayLeaderBoardBannerViewController extends BannerViewController {

    /**
     * Unscaled sizes. At scale 1 the square 82-unit icon is centred in the 82 x 116 banner with 17
     * units spare above and below.
     */
    private static final float WIDTH = 82f;
    private static final float HEIGHT = 116f;

    private static final float ICON_WIDTH = 82f;
    private static final float ICON_HEIGHT = 82f;

    private AchievementsProvider achievementsProvider;

    GPlayLeaderBoardBannerViewController(BannerController bannerController){
        super(bannerController);

        ClansCore clansCore = ClansCore.getInstance();
        IScaleHelper scaleHelper = clansCore.getScaleHelper();
        // The provider is read from the ClansCore instance at construction and reused on each tap.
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
        Image iconImage = new Image(defaultAtlas.findRegion("gplay_leaderboard"));
        scaleHelper.setSize(iconImage, ICON_WIDTH, ICON_HEIGHT);
        iconImage.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(iconImage);
    }

    ///On click

    private void onClick(){
        // The controller hears of the selection first, then the leaderboard opens.
        getBannerController().onBannerSelected();
        achievementsProvider.openGPlayLeaderBoard();
    }


}
