/*
 * Builds a clickable ranking banner with two overlapping layers inside one centered root group.
 * The active layer holds a header and a description. The inactive layer holds a title, the clan's
 * country and world places, and a country flag. updateViews shows one layer at a time, chosen by
 * the banner's active flag, at construction and whenever that flag changes. A click on the root
 * notifies the banner controller and opens the clan list.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.view.common.CountryFlag;

import java.util.Locale;

class TopClansBannerViewController extends BannerViewController {
    private final static float WIDTH = 152;
    private final static float HEIGHT = 116;
    /**
     * The root strip is shorter than the banner and is centered vertically in it.
     */
    private final static float ROOT_HEIGHT = 82;

    /**
     * Labels are created with a white font colour and then tinted with these colours, so the tint
     * shows as given.
     */
    private final static Color COLOR_BACKGROUND = new Color(0xEBD677FF);
    private final static Color COLOR_BACKGROUND_INACTIVE = new Color(0xF6E494FF);
    private final static Color COLOR_HEADER = new Color(0x8D2108FF);
    private final static Color COLOR_DESC = new Color(0x382E28FF);

    /**
     * Shown instead of a place number when the clan's place is zero or negative; the template's
     * trailing space leaves a gap before whatever is placed right after the number.
     */
    private static final String UNKNOWN_PLACE_SIGN = "?";
    private static final String PLACE_TEMPLATE = "#%s ";

    private Group rootGroup;
    private Group inactiveGroup;
    private Group activeGroup;

    private CountryFlag countryFlag;

    private Label positionCountryLabel;
    private Label positionWorldLabel;
    private Label inWorldLabel;

    TopClansBannerViewController(BannerController bannerController)
    {
        super(bannerController);

        ClansCore core = ClansCore.getInstance();
        IL10nHelper l10nHelper = core.getL10nHelper();
        IScaleHelper scaleHelper = core.getScaleHelper();
        TextureAtlas textureAtlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews(l10nHelper, scaleHelper, textureAtlas);
        // Must run after createViews, since it dereferences the groups and labels built there.
        updateViews();
    }

    private void createActiveStateViews(IL10nHelper l10nHelper, IScaleHelper scaleHelper) {
        activeGroup = new Group();
        // Reads the root size, so createRootGroup must already have run; this layer may widen
        // below.
        activeGroup.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        rootGroup.addActor(activeGroup);

        Label.LabelStyle fontStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        Label headerLabel = new Label(l10nHelper.get("CLANS_DASHBOARD_BUTTON_NO_CLAN"), fontStyle);

        {
            final float headerFontSize = 18;

            headerLabel.setFontScale(scaleHelper.scaleFont(headerFontSize));
        }
        headerLabel.pack();
        headerLabel.setAlignment(Align.left);
        // Wrapping at a width 24 scaled units narrower than the layer breaks a long header into
        // lines. The header is anchored by its top centre 10 units below the layer's top.
        headerLabel.setWidth(activeGroup.getWidth() - scaleHelper.scale(24));
        headerLabel.setWrap(true);
        headerLabel.setColor(COLOR_HEADER);
        headerLabel.setPosition(activeGroup.getWidth()/2, activeGroup.getHeight() - scaleHelper.scale(10), Align.top);
        activeGroup.addActor(headerLabel);

        Label descLabel = new Label(l10nHelper.get("CLANS_TOP_TITLE"), fontStyle);
        {
            final float descFontSize = 12;

            descLabel.setFontScale(scaleHelper.scaleFont(descFontSize));
        }
        descLabel.pack();
        descLabel.setColor(COLOR_DESC);
        descLabel.setPosition(scaleHelper.scale(14), scaleHelper.scale(8));
        activeGroup.addActor(descLabel);

        // Widens the layer to the description's right edge plus 12 scaled units, then lets the
        // root grow to match, so the root is as wide as its widest layer.
        if(descLabel.getRight() > activeGroup.getWidth()) {
            activeGroup.setWidth(descLabel.getRight() + scaleHelper.scale(12));
        }

        if(activeGroup.getWidth() > rootGroup.getWidth()) {
            rootGroup.setWidth(activeGroup.getWidth());
        }
    }

    private void createBackground(Texture substrateTexture) {
        Image backgroundImage = new Image(substrateTexture);
        // Added to the root before either layer, so it is drawn behind them; fill-parent keeps it
        // matching the root's size.
        backgroundImage.setFillParent(true);
        backgroundImage.setColor(COLOR_BACKGROUND);
        rootGroup.addActor(backgroundImage);
    }

    private void createFlagImage(IScaleHelper scaleHelper) {
        countryFlag = new CountryFlag();
        // Added last to the inactive layer so it draws above the strip; its country and position
        // are set in updateViews.
        inactiveGroup.addActor(countryFlag);
    }

    private void createInactiveBackground(Texture substrateTexture, IScaleHelper scaleHelper) {
        Image substrateImage = new Image(substrateTexture);
        substrateImage.setColor(COLOR_BACKGROUND_INACTIVE);
        // A band 36 scaled units tall and as wide as the layer at this point, anchored to the
        // layer's top-left corner behind the header.
        substrateImage.setSize(inactiveGroup.getWidth(), scaleHelper.scale(36));
        substrateImage.setPosition(0, inactiveGroup.getHeight(), Align.topLeft);
        inactiveGroup.addActor(substrateImage);
    }

    private void createInactiveLabels(IL10nHelper l10nHelper, IScaleHelper scaleHelper) {
        Label.LabelStyle boldFontStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        Label headerLabel = new Label(l10nHelper.get("CLANS_TOP_TITLE"), boldFontStyle);

        {
            final float headerFontSize = 18;

            headerLabel.setFontScale(scaleHelper.scaleFont(headerFontSize));
        }

        headerLabel.pack();
        headerLabel.setColor(COLOR_HEADER);
        headerLabel.setPosition(inactiveGroup.getWidth()/2, inactiveGroup.getHeight() - scaleHelper.scale(10), Align.top);
        inactiveGroup.addActor(headerLabel);

        this.positionCountryLabel = new Label(null, boldFontStyle);
        {
            final float positionFontSize = 12;

            positionCountryLabel.setFontScale(scaleHelper.scaleFont(positionFontSize));
        }
        this.positionCountryLabel.pack();
        this.positionCountryLabel.setColor(COLOR_DESC);
        // Text stays empty until updateViews fills it; the label's bottom-left corner sits 12
        // units in and 26 up.
        this.positionCountryLabel.setPosition(scaleHelper.scale(12), scaleHelper.scale(26));
        inactiveGroup.addActor(positionCountryLabel);

        this.positionWorldLabel = new Label(null, boldFontStyle);
        {
            final float positionFontSize = 12;

            positionWorldLabel.setFontScale(scaleHelper.scaleFont(positionFontSize));
        }
        this.positionWorldLabel.pack();
        this.positionWorldLabel.setColor(COLOR_DESC);
        // Anchored by its top-left corner 4 scaled units below the country label's bottom edge, so
        // the world line sits under the country line.
        this.positionWorldLabel.setPosition(scaleHelper.scale(12), positionCountryLabel.getY() - scaleHelper.scale(4), Align.topLeft);
        inactiveGroup.addActor(positionWorldLabel);

        Label.LabelStyle fontStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);
        this.inWorldLabel= new Label(l10nHelper.get("CLANS_IN_WORLD"), fontStyle);

        {
            final float descFontSize = 12;

            inWorldLabel.setFontScale(scaleHelper.scaleFont(descFontSize));
        }
        this.inWorldLabel.pack();
        this.inWorldLabel.setColor(COLOR_DESC);
        // Left unpositioned here; updateViews places it right after the world place number once
        // that label's width is known.
        inactiveGroup.addActor(inWorldLabel);

        // Only the header can widen the inactive layer; createInactiveStateViews then grows the
        // root if needed.
        if(headerLabel.getRight() > inactiveGroup.getWidth()) {
            inactiveGroup.setWidth(headerLabel.getRight() + scaleHelper.scale(12));
        }
    }

    private void createInactiveStateViews(Texture substrateTexture, IL10nHelper l10nHelper, IScaleHelper scaleHelper) {
        inactiveGroup = new Group();
        inactiveGroup.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        rootGroup.addActor(inactiveGroup);

        // The strip must be added before the labels so it sits behind them, and the flag is added
        // last.
        createInactiveBackground(substrateTexture, scaleHelper);
        createInactiveLabels(l10nHelper, scaleHelper);
        createFlagImage(scaleHelper);

        if(inactiveGroup.getWidth() > rootGroup.getWidth()) {
            rootGroup.setWidth(inactiveGroup.getWidth());
        }
    }

    private void createRootGroup(IScaleHelper scaleHelper) {
        rootGroup = new Group();
        rootGroup.setSize(getWidth(), scaleHelper.scale(ROOT_HEIGHT));
        rootGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(rootGroup);
        rootGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onClick();
            }
        });
    }

    private void createViews(IL10nHelper l10nHelper, IScaleHelper scaleHelper, TextureAtlas textureAtlas) {
        createRootGroup(scaleHelper);

        Texture substrateTexture = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white();
        createBackground(substrateTexture);

        createInactiveStateViews(substrateTexture, l10nHelper, scaleHelper);
        createActiveStateViews(l10nHelper, scaleHelper);
    }

    private void onClick() {
        getBannerController().onBannerSelected();
        ClansCore.getInstance().getSheetManager().showClanList();
    }

    private void updateViews() {
        // The active layer has only fixed text, so this branch returns without reading clan data.
        if(getBannerController().getBanner().isActive()) {
            this.inactiveGroup.setVisible(false);
            this.activeGroup.setVisible(true);
            return;
        }

        this.inactiveGroup.setVisible(true);
        this.activeGroup.setVisible(false);

        // In the inactive state the player's clan must be non-null, because it is dereferenced
        // without a check.
        Clan clan = ClansCore.getInstance().getRequestsManager().getPlayer().getClan();

        // Places above zero are shown as numbers and others as the unknown sign. A local place of
        // 5 and a world place of 0 give "#5 " and "#? ".
        String localPlaceNumber = clan.getLocalPlace() > 0 ? String.valueOf(clan.getLocalPlace()) : UNKNOWN_PLACE_SIGN;
        String worldPlaceNumber = clan.getWorldPlace() > 0 ? String.valueOf(clan.getWorldPlace()) : UNKNOWN_PLACE_SIGN;

        positionCountryLabel.setText(String.format(Locale.ENGLISH, PLACE_TEMPLATE, localPlaceNumber));
        positionCountryLabel.pack();

        countryFlag.setCountry(clan.getCountry());
        // The flag's left edge meets the packed label's right edge, and the flag is vertically
        // centered on the label.
        countryFlag.setPosition(positionCountryLabel.getX(Align.right), positionCountryLabel.getY(Align.center), Align.left);

        positionWorldLabel.setText(String.format(Locale.ENGLISH, PLACE_TEMPLATE, worldPlaceNumber));
        positionWorldLabel.pack();

        // The suffix starts where the world number ends and shares its bottom edge.
        inWorldLabel.setPosition(positionWorldLabel.getX(Align.right), positionWorldLabel.getY());
    }

    @Override
    protected void onBannerActiveChanged(boolean isActive) {
        updateViews();
    }
}
