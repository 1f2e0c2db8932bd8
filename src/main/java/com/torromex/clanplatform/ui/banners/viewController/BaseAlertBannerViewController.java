/*
 * Builds an alert-style banner card: a click area of fixed height, centred in the banner, holding
 * a tinted header strip with a title label and a description area with two lines. A hidden overlay
 * with a corner marker covers the card while the banner is active. Subclasses pass the width, fill
 * the empty labels through the final getters, and override onClick. fullUpdateViews recolours
 * everything from the banner's active flag at construction and on each change. sizeChanged passes
 * new widths on to the hand-sized children.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class BaseAlertBannerViewController extends BannerViewController {

    /**
     * Sizes are unscaled units given to the scale helper. Taking the scale as 1, the 82-unit card
     * centred in the 116-unit banner leaves (116 - 82) / 2 = 17 units above and below it.
     */
    private static final float HEIGHT = 116f;
    private static final float ROOT_HEIGHT = 82f;

    /**
     * fullUpdateViews picks one colour from each pair by the active flag. The price pair reuses
     * the header's active colour and the place's inactive colour.
     */
    private static final Color HEADER_ACTIVE_COLOR = new Color(0xebd677ff);
    private static final Color HEADER_INACTIVE_COLOR = new Color(0x8d2108ff);

    private static final Color PLACE_ACTIVE_COLOR = new Color(0xffffffff);
    private static final Color PLACE_INACTIVE_COLOR = new Color(0x382e28ff);

    private static final Color PRICE_ACTIVE_COLOR = HEADER_ACTIVE_COLOR;
    private static final Color PRICE_INACTIVE_COLOR = PLACE_INACTIVE_COLOR;

    private Group rootGroup;
    private Group headerGroup;
    private Image headerBg;
    private Group descriptionGroup;
    private Group activeBgGroup;
    private Label headerLabel;
    private Label descFirstLine;
    private Label descSecondLine;

    /**
     * Height is fixed and the width comes from the subclass. Both are set before createViews
     * because every child size derives from this group. fullUpdateViews runs inside this
     * constructor, so a subclass override runs before the subclass's own fields are set.
     */
    BaseAlertBannerViewController(BannerController bannerController, float width){
        super(bannerController);

        ClansCore clansCore = ClansCore.getInstance();
        IScaleHelper scaleHelper = clansCore.getScaleHelper();
        TextureAtlas defaultAtlas = clansCore.getResourceManager()
                .getHelperProvider().getTextureHelper().getDefaultAtlas();

        scaleHelper.setSize(this, width, HEIGHT);
        createViews(scaleHelper, defaultAtlas);
        fullUpdateViews();
    }

    private void createActiveBg(Texture whiteTex, IScaleHelper scaleHelper, TextureAtlas defaultAtlas){
        //Create active bg group
        activeBgGroup = new Group();
        // The overlay copies the root's size once. It is not set to fill its parent, so
        // sizeChanged has to widen it by hand.
        activeBgGroup.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        rootGroup.addActor(activeBgGroup);

        //Create bg
        Image bgImage = new Image(whiteTex);
        bgImage.setColor(new Color(0x8d2109ff));
        bgImage.setFillParent(true);
        activeBgGroup.addActor(bgImage);

        //Create info marker image
        Image markImage = new Image(defaultAtlas.findRegion("ntf_mark"));
        scaleHelper.setSize(markImage, 12f, 12f);
        // The 12-unit marker is centred 2 units in from the top-left corner, so at scale 1 it
        // spans x -4 to 8 and reaches 4 units above the card.
        markImage.setPosition(scaleHelper.scale(2), activeBgGroup.getHeight() - scaleHelper.scale(2), Align.center);
        activeBgGroup.addActor(markImage);
    }

    private void createBackgrounds(IScaleHelper scaleHelper, TextureAtlas defaultAtlas){
        Texture whiteTex = ClansCore.getInstance().getResourceManager()
                .getHelperProvider().getTextureHelper().white();

        //Create inactive bg image
        createInactiveBg(whiteTex, scaleHelper);

        //Create active bg group
        createActiveBg( whiteTex, scaleHelper, defaultAtlas);
    }

    private void createDescription(IScaleHelper scaleHelper){
        //Create group
        descriptionGroup = new Group();
        // The description takes the height the header leaves: 82 - 36 = 46 units at scale 1. It
        // stays at the root's origin. createHeader must run first, or headerGroup is still null
        // here.
        descriptionGroup.setSize(rootGroup.getWidth(), rootGroup.getHeight() - headerGroup.getHeight());
        rootGroup.addActor(descriptionGroup);

        //Create labels
        createDescriptionLabels(scaleHelper);
    }

    private void createDescriptionLabels(IScaleHelper scaleHelper){
        //First line
        Label.LabelStyle firstLineStyle = new Label.LabelStyle(ClansCore
                .getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        // The label starts empty and a subclass sets its text. pack gives it a height for the
        // top-left alignment, then its width is stretched to the group's right edge and ellipsis
        // trims longer text.
        descFirstLine = new Label(null, firstLineStyle);
        descFirstLine.setFontScale(scaleHelper.scaleFont(15f));
        descFirstLine.pack();
        descFirstLine.setPosition(scaleHelper.scale(12), descriptionGroup.getHeight() - scaleHelper.scale(4), Align.topLeft);
        descFirstLine.setWidth(descriptionGroup.getWidth() - descFirstLine.getX());
        descFirstLine.setEllipsis(true);
        descriptionGroup.addActor(descFirstLine);

        //Second line
        Label.LabelStyle secondLineStyle = new Label.LabelStyle(ClansCore
                .getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);

        descSecondLine = new Label(null, secondLineStyle);
        descSecondLine.setFontScale(scaleHelper.scaleFont(12f));
        descSecondLine.pack();
        descSecondLine.setPosition(scaleHelper.scale(12), scaleHelper.scale(8), Align.bottomLeft);
        descSecondLine.setWidth(descriptionGroup.getWidth() - descSecondLine.getX());
        descSecondLine.setEllipsis(true);
        descriptionGroup.addActor(descSecondLine);
    }

    private void createHeader(IScaleHelper scaleHelper){
        //Create header group
        headerGroup = new Group();
        // A 36-unit strip pinned to the top of the root. headerBg uses the same size and position,
        // so the tinted strip lies behind this group's label.
        headerGroup.setSize(rootGroup.getWidth(), scaleHelper.scale(36));
        headerGroup.setPosition(0f, rootGroup.getHeight(), Align.topLeft);
        rootGroup.addActor(headerGroup);

        //Create header label
        createHeaderLabel(scaleHelper);
    }

    private void createHeaderLabel(IScaleHelper scaleHelper){
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle(ClansCore
                .getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        headerLabel = new Label(null, headerLabelStyle);
        headerLabel.setFontScale(scaleHelper.scaleFont(18f));
        headerLabel.pack();
        headerLabel.setPosition(scaleHelper.scale(12), scaleHelper.scale(4));
        headerLabel.setWidth(headerGroup.getWidth() - headerLabel.getX());
        headerLabel.setEllipsis(true);
        headerGroup.addActor(headerLabel);
    }

    private void createInactiveBg(Texture whiteTex, IScaleHelper scaleHelper){
        //Create root bg image
        Image rootBgImage = new Image(whiteTex);
        rootBgImage.setColor(new Color(0xebd677ff));
        rootBgImage.setFillParent(true);
        rootGroup.addActor(rootBgImage);

        //Create header bg image
        headerBg = new Image(whiteTex);
        headerBg.setColor(new Color(0xf6e494ff));
        headerBg.setSize(rootGroup.getWidth(), scaleHelper.scale(36));
        headerBg.setPosition(0f, rootGroup.getHeight(), Align.topLeft);
        rootGroup.addActor(headerBg);
    }

    private void createRootGroup(IScaleHelper scaleHelper){
        //Create root group
        rootGroup = new Group();
        // The root spans the full banner width but only ROOT_HEIGHT. The click listener sits on
        // the root, so taps in the bands above and below it do not reach onClick.
        rootGroup.setSize(getWidth(), scaleHelper.scale(ROOT_HEIGHT));
        rootGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(rootGroup);

        //Add listener
        rootGroup.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }

        });
    }

    /**
     * The root comes first because the others size themselves from it. Backgrounds come next so
     * they draw beneath the header and description, and the header precedes the description, whose
     * height depends on it.
     */
    private void createViews(IScaleHelper scaleHelper, TextureAtlas defaultAtlas){
        //Create root group
        createRootGroup(scaleHelper);

        //Create backgrounds
        createBackgrounds(scaleHelper, defaultAtlas);

        //Create header
        createHeader(scaleHelper);

        //Create description
        createDescription(scaleHelper);
    }

    ///Set all view params according to current active state

    protected void fullUpdateViews(){
        // The state is read from the banner each time rather than passed in, so the same method
        // serves the initial setup and every later change.
        boolean isActive =  getBannerController().getBanner().isActive();

        activeBgGroup.setVisible(isActive);

        headerLabel.setColor(isActive ? HEADER_ACTIVE_COLOR : HEADER_INACTIVE_COLOR);
        descFirstLine.setColor(isActive ? PLACE_ACTIVE_COLOR : PLACE_INACTIVE_COLOR);
        descSecondLine.setColor(isActive ? PRICE_ACTIVE_COLOR : PRICE_INACTIVE_COLOR);
    }

    protected final Label getDescFirstLine() { return descFirstLine;}
    protected final Label getDescSecondLine() { return descSecondLine;}
    protected final Label getHeaderLabel() { return headerLabel;}

    @Override
    protected void onBannerActiveChanged(boolean isActive) {
        super.onBannerActiveChanged(isActive);
        // Ignores the argument and rebuilds the whole view state from the banner.
        fullUpdateViews();
    }

    protected void onClick(){

    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // setSize in the constructor triggers sizeChanged before createViews runs, so this null
        // check skips that first call. Later width changes are copied to the root, header group,
        // header background and overlay.
        if(rootGroup != null){
            float width = getWidth();
            rootGroup.setWidth(width);

            headerGroup.setWidth(width);
            headerBg.setWidth(width);

            activeBgGroup.setWidth(width);

            // A WidgetGroup parent is told to lay out again so it places this banner at its new
            // width.
            if((getParent() != null) && (getParent() instanceof WidgetGroup)){
                WidgetGroup parentGroup = (WidgetGroup)getParent();
                parentGroup.layout();
            }
        }
    }
}
