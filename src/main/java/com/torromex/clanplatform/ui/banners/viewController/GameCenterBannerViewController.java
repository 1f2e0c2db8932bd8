/*
 * Builds a fixed banner view that does not react to input. The banner is sized to 82 by 116
 * through the scale helper. A square group is centered in it, holding a tinted full-size backdrop
 * with a 54 by 54 atlas icon centered on top. All layout happens once in the constructor, and
 * nothing is updated afterwards.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class GameCenterBannerViewController extends BannerViewController {
    private final static float WIDTH = 82;
    private final static float HEIGHT = 116;
    /**
     * The root is a square shorter than the banner, so centering it leaves equal empty bands above
     * and below it.
     */
    private final static float ROOT_WIDTH = 82;
    private final static float ROOT_HEIGHT = 82;

    GameCenterBannerViewController(BannerController bannerController)
    {
        super(bannerController);

        ClansCore core = ClansCore.getInstance();
        IScaleHelper scaleHelper = core.getScaleHelper();
        TextureAtlas textureAtlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews(textureAtlas, scaleHelper);

    }

    private void createViews(TextureAtlas textureAtlas, IScaleHelper scaleHelper) {
        Group rootGroup = new Group();
        scaleHelper.setSize(rootGroup, ROOT_WIDTH, ROOT_HEIGHT);
        // Centering reads the banner size, so the constructor must call setSize before
        // createViews.
        rootGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(rootGroup);

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        Texture substrateTexture = textureHelper.white();
        Image substrateImage = new Image(substrateTexture);
        substrateImage.setColor(new Color(0xEBD677FF));
        // Tinting the plain white texture gives a solid fill, and fill-parent makes the image take
        // the root group's size.
        substrateImage.setFillParent(true);
        rootGroup.addActor(substrateImage);

        Image iconImage = new Image(textureAtlas.findRegion("gc_icon"));
        float iconWidth = 54;
        float iconHeight = 54;
        scaleHelper.setSize(iconImage, iconWidth, iconHeight);
        iconImage.setPosition(rootGroup.getWidth() / 2, rootGroup.getHeight() / 2, Align.center);
        rootGroup.addActor(iconImage);
    }
}
