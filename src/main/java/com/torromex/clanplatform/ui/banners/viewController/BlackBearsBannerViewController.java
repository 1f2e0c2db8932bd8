/*
 * Builds a banner for other games: a logo at the left drawn over a clickable info card that holds
 * two localized labels on its right side. Construction builds the card with its overlay and
 * labels, then the logo, widens everything if the top text runs too far right, and applies the
 * active state. Each active change swaps the logo drawable and recolours both labels. A tap tells
 * the controller the banner was selected and then opens the other-games sheet.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class BlackBearsBannerViewController extends BannerViewController {

    /**
     * Sizes are unscaled units. At scale 1 the 170 x 82 card centred in the 170 x 116 banner
     * leaves 17 units above and below it.
     */
    private static final float WIDTH = 170f;
    private static final float HEIGHT = 116f;

    private static final float INFO_WIDTH = 170f;
    private static final float INFO_HEIGHT = 82f;

    private static final Color DESC_ACTIVE_COLOR = new Color(0xebd677ff);
    private static final Color DESC_INACTIVE_COLOR = new Color(0x8d2108ff);

    private static final Color HEADER_ACTIVE_COLOR = new Color(0xffffffff);
    private static final Color HEADER_INACTIVE_COLOR = new Color(0x382e28ff);

    private Label topLabel;
    private Label bottomLabel;
    private Group infoGroup;
    private Group activeBgGroup;

    private Image logo;

    private Drawable logoActiveDrawable;
    private Drawable logoInactiveDrawable;

    BlackBearsBannerViewController(BannerController bannerController){
        super(bannerController);

        ClansCore clansCore = ClansCore.getInstance();
        IScaleHelper scaleHelper = clansCore.getScaleHelper();

        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews(scaleHelper, clansCore.getL10nHelper());
        fullUpdateViews();
    }

    private void createActiveBg(Texture whiteTex, IScaleHelper scaleHelper, TextureAtlas defaultAtlas){
        //Create active bg group
        activeBgGroup = new Group();
        // The overlay copies the card's size once and does not fill its parent, so createViews
        // widens it along with the card.
        activeBgGroup.setSize(infoGroup.getWidth(), infoGroup.getHeight());
        infoGroup.addActor(activeBgGroup);

        //Create bg
        Image bgImage = new Image(whiteTex);
        bgImage.setColor(new Color(0x8d2109ff));
        bgImage.setFillParent(true);
        activeBgGroup.addActor(bgImage);

        //Create info marker image
        Image markImage = new Image(defaultAtlas.findRegion("ntf_mark"));
        scaleHelper.setSize(markImage, 12f, 12f);
        // The marker is centred 2 units in from the card's top-left corner, so most of it sits
        // outside the card.
        markImage.setPosition(scaleHelper.scale(2), activeBgGroup.getHeight() - scaleHelper.scale(2), Align.center);
        activeBgGroup.addActor(markImage);
    }

    private void createInfoGroup(IScaleHelper scaleHelper, IL10nHelper l10nHelper, TextureAtlas defaultAtlas){
        //Create info group
        infoGroup = new Group();
        scaleHelper.setSize(infoGroup, INFO_WIDTH, INFO_HEIGHT);
        infoGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(infoGroup);

        //Create bg image
        Texture whiteTex = ClansCore.getInstance().getResourceManager().getHelperProvider()
                .getTextureHelper().white();
        Image bgImage = new Image(whiteTex);
        bgImage.setColor(new Color(0xebd677ff));
        bgImage.setFillParent(true);
        infoGroup.addActor(bgImage);

        //Create active bg
        createActiveBg( whiteTex, scaleHelper, defaultAtlas);

        //Create labels
        createInfoLabels(scaleHelper, l10nHelper);

        //Add listener
        infoGroup.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }

        });
    }

    private void createInfoLabels(IScaleHelper scaleHelper, IL10nHelper l10nHelper){
        //Top label
        Label.LabelStyle topLabelStyle = new Label.LabelStyle(ClansCore
                .getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        topLabel = new Label(l10nHelper.get("CLAN_STATISTICS_OTHER_GAMES_BUTTON"), topLabelStyle);
        topLabel.setFontScale(scaleHelper.scaleFont(15f));
        topLabel.pack();
        topLabel.setAlignment(Align.left);
        topLabel.setWidth(scaleHelper.scale(59));
        // pack sets the height from the text, then the width is fixed at 59 units and the
        // top-right corner goes 15 units in from the card's right edge and 8 below its top. At
        // scale 1, x = 170 - 15 - 59 = 96.
        topLabel.setPosition(infoGroup.getWidth() - scaleHelper.scale(15), infoGroup.getHeight() - scaleHelper.scale(8), Align.topRight);
        infoGroup.addActor(topLabel);

        //Bottom label
        bottomLabel = new Label(l10nHelper.get("CLANS_BANNER_GAMES_DESC"), topLabelStyle);
        bottomLabel.setFontScale(scaleHelper.scaleFont(18f));
        bottomLabel.pack();
        bottomLabel.setAlignment(Align.topLeft);
        bottomLabel.setWidth(scaleHelper.scale(59));
        // topLabel.getY() is the top label's bottom edge, so this label's top starts 4 units below
        // it, with the right edges lined up.
        bottomLabel.setPosition(infoGroup.getWidth() - scaleHelper.scale(15), topLabel.getY() - scaleHelper.scale(4), Align.topRight);
        infoGroup.addActor(bottomLabel);
    }

    private void createLogo(TextureAtlas defaultAtlas, IScaleHelper scaleHelper){
        //Create image
        logo = new Image();
        // The logo spans the banner's full height, 9 units in from the left. It is added after the
        // card, so it draws over it. Touch is disabled so taps on it fall through to the card's
        // listener.
        logo.setSize(scaleHelper.scale(82), getHeight());
        logo.setPosition(scaleHelper.scale(9), getHeight() / 2f, Align.left);
        logo.setTouchable(Touchable.disabled);
        addActor(logo);

        //Create logo drawables
        logoInactiveDrawable = new TextureRegionDrawable(defaultAtlas.findRegion("blck_brs_logo_inactive"));
        logoActiveDrawable = new TextureRegionDrawable(defaultAtlas.findRegion("blck_brs_logo_active"));

    }

    private void createViews(IScaleHelper scaleHelper, IL10nHelper l10nHelper){
        TextureAtlas defaultAtlas = ClansCore.getInstance().getResourceManager()
                .getHelperProvider().getTextureHelper().getDefaultAtlas();

        //Create info group
        createInfoGroup(scaleHelper, l10nHelper, defaultAtlas);

        //Create logo
        createLogo(defaultAtlas, scaleHelper);

        //Update root width
        topLabel.pack();
        if (topLabel.getX(Align.right) >= infoGroup.getWidth() - scaleHelper.scale(5)){
            setWidth(topLabel.getX(Align.right) + scaleHelper.scale(5));
            infoGroup.setWidth(getWidth());
            activeBgGroup.setWidth(infoGroup.getWidth());
        }
    }

    ///Set all view params according to current active state
    private void fullUpdateViews(){
        boolean isActive =  getBannerController().getBanner().isActive();

        activeBgGroup.setVisible(isActive);

        topLabel.setColor(isActive ? HEADER_ACTIVE_COLOR : HEADER_INACTIVE_COLOR);
        bottomLabel.setColor(isActive ? DESC_ACTIVE_COLOR : DESC_INACTIVE_COLOR);

        logo.setDrawable(isActive ? logoActiveDrawable : logoInactiveDrawable);

    }

    ///On click

    private void onClick(){
        // The controller is told of the selection before the sheet opens.
        getBannerController().onBannerSelected();
        ClansCore.getInstance().getSheetManager().showOtherGames();
    }

    @Override
    protected void onBannerActiveChanged(boolean isActive) {
        super.onBannerActiveChanged(isActive);
        // Ignores the argument and reapplies every view property from the banner's current state.
        fullUpdateViews();
    }

}
