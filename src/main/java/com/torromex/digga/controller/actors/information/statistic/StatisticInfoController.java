/*
 * Builds an information panel as a scene2d group: a white backdrop, an optional 100-unit-wide
 * column on the right with game-service and rating buttons, and a scrolling column on the left
 * with a sound button, a tap-to-contact tile showing the player id, and a statistics block. The
 * constructor must set the panel size before building anything, because every builder reads
 * getWidth and getHeight to place and size its pieces. Each builder adds its content to a Table
 * row by row, so the order of calls is the order the rows appear from top to bottom. Taps are
 * handed to the CoreManager singleton, which reaches the platform connector and the game managers.
 */
package com.torromex.digga.controller.actors.information.statistic;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

/**
 * Builds its whole actor tree once, in the constructor; it keeps no fields, so the actors cannot
 * be reached or rebuilt after construction.
 */
public class StatisticInfoController extends Group {
    /**
     * Sizes and pads below are design units; each use passes them through ScaleHelper, so they are
     * never used as raw pixels.
     */
    private static final float RATE_BUTTON_SIZE = 60;
    private static final float SERVICES_BUTTONS_SIZE = 75;
    private static final float SOCIAL_BUTTONS_PAD = 96.5f;
    private static final float BEETWEN_BUTTON_PAD = 10;

    /**
     * Shows the social column by default.
     */
    public StatisticInfoController(float width, float height, AssetManager resources) {
        this(width, height, resources, true);
    }

    /**
     * Actors are drawn in the order they are added, so the background is added first to stay under
     * both columns.
     */
    public StatisticInfoController(float width, float height, AssetManager resources, boolean showSocial) {
        setSize(width, height);

        Image backgroundImage = new Image(TextureHelper.fromColor(Color.WHITE));
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        // AssetManager.get expects the default sprite pack to be loaded already; every region name
        // used below is looked up in this one atlas.
        TextureAtlas atlas = resources.get(TextureHelper.getDefaultSpritePackPath());

        // Skipping the social column also tells the statistic column to take the full width.
        if (showSocial)
            createSocialScrollView(atlas);

        createStatisticScrollView(resources, atlas, showSocial);
    }

    /**
     * Stacks two square service buttons as separate rows, so they form a vertical column; only the
     * second gets a top gap of BEETWEN_BUTTON_PAD.
     */
    private void createGameServicesButtons(Table socialTable, TextureAtlas atlas) {
        // achievements
        TextureRegionDrawable image = new TextureRegionDrawable(atlas.findRegion("gs_achieves"));
        Button button = new TintFixedSizeButton(image);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Goes straight to the platform's game service module, with no local state changed
                // first.
                CoreManager.getInstance().getPlatformConnector().getGameServiceModule().showAchievementList();
            }
        });
        ScaleHelper.setSize(button, SERVICES_BUTTONS_SIZE, SERVICES_BUTTONS_SIZE);
        socialTable.add(button)
                .row();

        // leaderboard
        image = new TextureRegionDrawable(atlas.findRegion("gs_leaderboard"));
        button = new TintFixedSizeButton(image);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Runs before showLeaderBoard, so the update is requested before the board opens.
                CoreManager.getInstance().getGameServicesManager().updateCurrentKilometer();
                CoreManager.getInstance().getPlatformConnector().getGameServiceModule().showLeaderBoard();
            }
        });
        ScaleHelper.setSize(button, SERVICES_BUTTONS_SIZE, SERVICES_BUTTONS_SIZE);
        socialTable.add(button).padTop(ScaleHelper.scale(BEETWEN_BUTTON_PAD))
                .row();
    }

    /**
     * Adds one 55 by 55 button as its own row in the given table; no listener is attached in this
     * method.
     */
    private void createGameSocialButton(Table socialTable, TextureAtlas atlas) {
        TextureRegionDrawable image = new TextureRegionDrawable(atlas.findRegion("gay_center_icon"));
        TintFixedSizeButton button = new TintFixedSizeButton(image);
        ScaleHelper.setSize(button, 55, 55);
        socialTable.add(button)
                .row();
    }

    /**
     * Builds a fixed 130-unit-high tile 10 units narrower than the table, with an icon inset 15
     * from the top-left and two text lines starting 65 units from the left edge.
     */
    private void createNotificationInfoContainer(Table scrollableTable, TextureAtlas atlas) {
        // Container
        Group container = new Group();
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(130));

        Image image = new Image(TextureHelper.fromColor(0xF94B35FF));
        image.setFillParent(true);
        container.addActor(image);

        // Icon
        Image icon = new Image(atlas.findRegion("alert_icon"));
        ScaleHelper.setSize(icon, 40, 40);
        icon.setPosition(ScaleHelper.scale(15), container.getHeight() - ScaleHelper.scale(15), Align.topLeft);
        container.addActor(icon);

        // Title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xC2D3E6FF);
        Label titleLabel = new Label(LocalizationManager.get("STATISTICS_NOTIFICATION_TITLE"),
                style);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        // pack measures the text at the new font scale first; after the width is fixed and
        // wrapping turned on, getPrefHeight returns the wrapped height, so long titles grow taller
        // instead of overflowing sideways.
        titleLabel.pack();
        titleLabel.setWidth(container.getWidth() - ScaleHelper.scale(63));
        titleLabel.setWrap(true);
        titleLabel.setHeight(titleLabel.getPrefHeight());
        // The top-left of the title is 13 units below the tile's top, so extra wrapped lines push
        // the title downward toward the description.
        titleLabel.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(13),
                Align.topLeft);
        titleLabel.setAlignment(Align.bottomLeft);
        container.addActor(titleLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label label = new Label(LocalizationManager.get("STATISTICS_NOTIFICATION_DESC"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.pack();
        label.setAlignment(Align.left);
        // The description gets a fixed 50-unit box; with wrap on, text longer than that box is not
        // resized to fit.
        label.setSize(container.getWidth() - ScaleHelper.scale(75), ScaleHelper.scale(50));
        label.setWrap(true);
        ScaleHelper.setPosition(label, 65, 8);
        container.addActor(label);

        // The cell width is set to the tile width because a Table cell otherwise sizes a plain
        // Group by its preferred width, not by the size set on it.
        scrollableTable.add(container)
                .padTop(ScaleHelper.scale(4))
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }

    /**
     * Places the rate button at the bottom of the social column; its top pad depends on the panel
     * height read here, so the panel must already be sized.
     */
    private void createSocialRatingButton(Table table, TextureAtlas atlas) {
        TextureRegionDrawable image = new TextureRegionDrawable(atlas.findRegion("share_rt"));
        Button button = new TintFixedSizeButton(image);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                CoreManager.getInstance().getRatingManager().openManualRate();
            }
        });
        ScaleHelper.setSize(button, RATE_BUTTON_SIZE, RATE_BUTTON_SIZE);
        table.add(button)
                .padTop(getHeight() - ScaleHelper.scale(326.5f))
                .row();
    }

    /**
     * The logo is created first but added after the fill background, so it is drawn on top of it.
     */
    private void createSocialScrollBackgrounds(Group socialGroup, TextureAtlas atlas) {
        float width = socialGroup.getWidth();
        float height = socialGroup.getHeight();

        Image mainLogo = new Image(atlas.findRegion("gs_main_icon"));
        ScaleHelper.setSize(mainLogo, 100, 100);
        // Anchoring by its top-right corner at the group's width and height pins the logo to the
        // group's upper-right corner; at 100 units it spans the full column width.
        mainLogo.setPosition(width, height, Align.topRight);

        Image background = new Image(TextureHelper.fromColor(0xB0C547FF));
        background.setFillParent(true);
        socialGroup.addActor(background);

        socialGroup.addActor(mainLogo);
    }

    /**
     * The column is 100 units wide and exactly as tall as the panel, anchored to the panel's
     * top-right corner, so it matches the 100 units the statistic column leaves free.
     */
    private void createSocialScrollView(TextureAtlas atlas) {
        Group socialGroup = new Group();
        socialGroup.setSize(ScaleHelper.scale(100), getHeight());
        socialGroup.setPosition(getWidth(), getHeight(), Align.topRight);
        addActor(socialGroup);

        createSocialScrollBackgrounds(socialGroup, atlas);

        // Create scroll table
        ScrollPane scrollPane = new ScrollPane(null);
        socialGroup.addActor(scrollPane);
        scrollPane.setSize(socialGroup.getWidth(), socialGroup.getHeight());

        Table socialTable = new Table();
        // The table's width is set by hand to the pane width so cells lay out across the full
        // column; the scroll pane can then scroll vertically if the rows are taller than the
        // panel.
        socialTable.setWidth(scrollPane.getWidth());
        socialTable.top();
        // This top pad leaves room for the 100-unit logo drawn behind the scroll pane at the top
        // of the column.
        socialTable.padTop(ScaleHelper.scale(SOCIAL_BUTTONS_PAD));
        scrollPane.setWidget(socialTable);

        // Service buttons must be added before the rating button: the rating button's pad is
        // worked out from the height of everything above it.
        createGameServicesButtons(socialTable, atlas);
        createSocialRatingButton(socialTable, atlas);
    }

    /**
     * Adds a centred, wrapped prompt label 16 units narrower than the table; when firstRow is true
     * the cell also gets a 15-unit top gap.
     */
    private void createSocialText(Table table, boolean firstRow) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xCCC9C0FF);
        Label actionLabel = new Label(LocalizationManager.get("STATISTICS_TELL_TO_FRIENDS"),
                labelStyle);
        actionLabel.setFontScale(ScaleHelper.scaleFont(13));
        // Packing before setting the wrap width lets the label measure its text at the scaled font
        // size before the width is narrowed.
        actionLabel.pack();
        actionLabel.setWrap(true);
        actionLabel.setWidth(table.getWidth() - ScaleHelper.scale(16));
        actionLabel.setAlignment(Align.center);
        Cell cell = table.add(actionLabel)
                .width(actionLabel.getWidth());
        if (firstRow)
            cell.padTop(ScaleHelper.scale(15))
                    .width(actionLabel.getWidth())
                    .row();

        cell.row();
    }

    /**
     * Adds a share button of the same size as the rate button, 10 units below the previous row,
     * with no listener attached here.
     */
    private void createSocialTwitterButton(Table table, TextureAtlas atlas) {
        TextureRegionDrawable image = new TextureRegionDrawable(atlas.findRegion("share_tw"));
        TintFixedSizeButton button = new TintFixedSizeButton(image);
        ScaleHelper.setSize(button, RATE_BUTTON_SIZE, RATE_BUTTON_SIZE);
        table.add(button)
                .padTop(ScaleHelper.scale(BEETWEN_BUTTON_PAD))
                .row();
    }

    /**
     * The sound button is 55 units high and 10 units narrower than the table, matching the inset
     * of the other tiles.
     */
    private void createSoundButton(Table scrollableTable, AssetManager resources) {
        SoundButton soundButton = new SoundButton(scrollableTable.getWidth() - ScaleHelper.scale(10),
                ScaleHelper.scale(55), resources);
        scrollableTable.add(soundButton)
                .padBottom(ScaleHelper.scale(1))
                .width(soundButton.getWidth())
                .row();
    }

    /**
     * Adds the centred statistics title and then the statistics description, both 10 units
     * narrower than the table. The cell widths are pinned to the actors' own widths so the table
     * does not shrink them to their preferred widths.
     */
    private void createStatistic(Table scrollableTable) {
        // Create title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = new Color(0x5C5858FF);
        Label statsLabel = new Label(LocalizationManager.get("STATISTICS_TITLE"),
                style);
        statsLabel.setFontScale(ScaleHelper.scaleFont(18));
        statsLabel.pack();
        statsLabel.setAlignment(Align.center);
        statsLabel.setWidth(scrollableTable.getWidth() - ScaleHelper.scale(10));
        // The height is taken from getPrefHeight after the width is set, so the label's box fits
        // the scaled text.
        statsLabel.setHeight(statsLabel.getPrefHeight());
        scrollableTable.add(statsLabel)
                .padTop(ScaleHelper.scale(21))
                .padBottom(ScaleHelper.scale(1))
                .width(statsLabel.getWidth())
                .row();

        StatisticDescController statisticDesc = new StatisticDescController(
                scrollableTable.getWidth() - ScaleHelper.scale(10)
        );
        scrollableTable.add(statisticDesc)
                .padTop(ScaleHelper.scale(10))
                .width(statisticDesc.getWidth())
                .row();
    }

    /**
     * The column stays at the group's default origin, so it sits on the left. When the social
     * column is shown it is 100 units narrower. For example, on a 480-unit panel at scale 1 it is
     * 380 wide, so the two columns meet without overlap.
     */
    private void createStatisticScrollView(AssetManager resources, TextureAtlas atlas, boolean windowWithSocial) {
        float w = getWidth() - (windowWithSocial ? ScaleHelper.scale(100) : 0);
        Group statisticGroup = new Group();
        statisticGroup.setSize(w, getHeight());
        addActor(statisticGroup);

        ScrollPane scrollPane = new ScrollPane(null);
        // Filling the parent makes the pane track the group's size, so the scroll view covers the
        // whole left column.
        scrollPane.setFillParent(true);
        statisticGroup.addActor(scrollPane);

        Table scrollableTable = new Table();
        scrollableTable.top();
        scrollableTable.padTop(ScaleHelper.scale(10));
        // The 60-unit bottom pad leaves empty space after the last row when the list is scrolled
        // to its end.
        scrollableTable.padBottom(ScaleHelper.scale(60));
        scrollableTable.setWidth(statisticGroup.getWidth());
        scrollPane.setWidget(scrollableTable);

        // These three calls set the top-to-bottom order of the rows: the sound button, then the
        // contact tile, then the statistics.
        createSoundButton(scrollableTable, resources);
        createWriteEmail(scrollableTable);
        createStatistic(scrollableTable);
    }

    /**
     * Builds a 60-unit logout tile. A tap plays the tap sound, registers this panel as a Loader
     * requester, and starts the logout; the callback removes the requester again, so the loader
     * stays shown until the logout reports back.
     */
    private void createVKActiveContainer(Table scrollableTable, TextureAtlas atlas) {
        // Container
        Group container = new Group();
        container.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                AudioHelper.playSound(SoundType.tap);

                Loader loader = Loader.getInstance();
                loader.addRequester(StatisticInfoController.this);

                // The lambda captures the same Loader instance and panel reference that were
                // added, so the remove call matches the earlier add.
                CoreManager.getInstance().getGeneralManager().logoutVK(() -> loader.removeRequester(StatisticInfoController.this));
            }
        });
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(60));

        Image image = new Image(TextureHelper.fromColor(0x5E89B2FF));
        image.setFillParent(true);
        container.addActor(image);

        // Icon
        Image icon = new Image(atlas.findRegion("vk_platform_vk_icon"));
        ScaleHelper.setSize(icon, 40, 23);
        icon.setPosition(ScaleHelper.scale(14), container.getHeight() / 2, Align.left);
        container.addActor(icon);

        // Title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xC2D3E6FF);
        // The title is created with no text, so this method shows no name in it.
        Label titleLabel = new Label(null,
                style);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        titleLabel.pack();
        titleLabel.setWidth(container.getWidth() - ScaleHelper.scale(75));
        titleLabel.setEllipsis(true);
        titleLabel.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(15),
                Align.topLeft);
        titleLabel.setAlignment(Align.topLeft);
        container.addActor(titleLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        desciptionStyle.fontColor = Color.BLACK;

        Label label = new Label(LocalizationManager.get("VK_PLATFORM_LOGOUT"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.pack();
        // The label is placed with its top 35 units below the tile's top and 65 from the left;
        // ellipsis cuts text wider than the tile width minus 75.
        label.setAlignment(Align.bottomLeft);
        label.setWidth(container.getWidth() - ScaleHelper.scale(75));
        label.setEllipsis(true);
        label.setHeight(label.getPrefHeight());
        label.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(35),
                Align.topLeft);
        container.addActor(label);

        scrollableTable.add(container)
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }

    /**
     * Builds a 75-unit group tile with a 45-unit icon centred vertically at the left edge and two
     * text lines to its right; no tap listener is attached here.
     */
    private void createVKCommunityGroupContainer(Table scrollableTable, TextureAtlas atlas) {
        // Container
        Group container = new Group();
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(75));

        Image image = new Image(TextureHelper.fromColor(0x5E89B2FF));
        image.setFillParent(true);
        container.addActor(image);

        // Icon
        Image icon = new Image(atlas.findRegion("vk_platform_vkapps_group_logo"));
        ScaleHelper.setSize(icon, 45, 45);
        icon.setPosition(ScaleHelper.scale(10), container.getHeight() / 2, Align.left);
        container.addActor(icon);

        // Title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xC2D3E6FF);
        Label titleLabel = new Label(LocalizationManager.get("VK_PLATFORM_VKAPPS_GROUP_NAME"),
                style);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        titleLabel.pack();
        titleLabel.setWidth(container.getWidth() - ScaleHelper.scale(75));
        titleLabel.setWrap(true);
        titleLabel.setHeight(titleLabel.getPrefHeight());
        // The title is anchored by its bottom-left corner 45 units below the tile's top, so
        // wrapped lines grow upward while the join label starts just under it, 50 units down.
        titleLabel.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(45),
                Align.bottomLeft);
        titleLabel.setAlignment(Align.topLeft);
        container.addActor(titleLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label label = new Label(LocalizationManager.get("VK_PLATFORM_STATS_VK_GROUP_JOIN"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.pack();
        label.setAlignment(Align.bottomLeft);
        label.setWidth(container.getWidth() - ScaleHelper.scale(75));
        label.setEllipsis(true);
        label.setHeight(label.getPrefHeight());
        label.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(50), Align.topLeft);
        container.addActor(label);

        scrollableTable.add(container)
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }

    /**
     * Builds a tile like the community group tile, with its own logo and title text; the
     * 65-unit-high logo nearly fills the 75-unit tile.
     */
    private void createVKGameGroupContainer(Table scrollableTable, TextureAtlas atlas) {
        // Container
        Group container = new Group();
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(75));

        Image image = new Image(TextureHelper.fromColor(0x5E89B2FF));
        image.setFillParent(true);
        container.addActor(image);

        // Icon
        Image icon = new Image(atlas.findRegion("vk_platform_blackbears_group_logo"));
        ScaleHelper.setSize(icon, 46, 65);
        icon.setPosition(ScaleHelper.scale(10), container.getHeight() / 2, Align.left);
        container.addActor(icon);

        // Title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xC2D3E6FF);
        Label titleLabel = new Label(LocalizationManager.get("VK_PLATFORM_BB_GROUP_NAME"),
                style);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        titleLabel.setWidth(container.getWidth() - ScaleHelper.scale(75));
        titleLabel.setWrap(true);
        titleLabel.setHeight(titleLabel.getPrefHeight());
        titleLabel.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(45),
                Align.bottomLeft);
        titleLabel.setAlignment(Align.topLeft);
        container.addActor(titleLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label label = new Label(LocalizationManager.get("VK_PLATFORM_STATS_VK_GROUP_JOIN"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.setAlignment(Align.bottomLeft);
        label.setWidth(container.getWidth() - ScaleHelper.scale(75));
        label.setEllipsis(true);
        label.setHeight(label.getPrefHeight());
        label.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(50), Align.topLeft);
        container.addActor(label);

        scrollableTable.add(container)
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }

    /**
     * Builds a 100-unit connect tile; a tap plays the tap sound and asks the alert manager to show
     * the connect dialog, with no other state changed here.
     */
    private void createVKInactiveContainer(Table scrollableTable, TextureAtlas atlas) {
        // Container
        Group container = new Group();
        container.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                AudioHelper.playSound(SoundType.tap);

                CoreManager.getInstance().getAlertManager().showConnectToVKAlert();
            }
        });
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(100));

        Image image = new Image(TextureHelper.fromColor(0x5E89B2FF));
        image.setFillParent(true);
        container.addActor(image);

        // Icon
        Image icon = new Image(atlas.findRegion("vk_platform_vk_icon"));
        ScaleHelper.setSize(icon, 40, 23);
        icon.setPosition(ScaleHelper.scale(14), container.getHeight() - ScaleHelper.scale(26), Align.topLeft);
        container.addActor(icon);

        // Title
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xC2D3E6FF);
        Label titleLabel = new Label(LocalizationManager.get("VK_PLATFORM_STATS_CONNECT_TITLE"),
                style);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        titleLabel.pack();
        titleLabel.setWidth(container.getWidth() - ScaleHelper.scale(75));
        titleLabel.setWrap(true);
        titleLabel.setHeight(titleLabel.getPrefHeight());
        // The title's bottom sits 60 units below the tile's top, so wrapped lines rise toward the
        // icon row, and the button text starts 10 units lower.
        titleLabel.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(60),
                Align.bottomLeft);
        titleLabel.setAlignment(Align.topLeft);
        container.addActor(titleLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label label = new Label(LocalizationManager.get("VK_PLATFORM_STATS_CONNECT_BUTTON"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.pack();
        label.setAlignment(Align.bottomLeft);
        label.setWidth(container.getWidth() - ScaleHelper.scale(75));
        label.setEllipsis(true);
        label.setHeight(label.getPrefHeight());
        label.setPosition(ScaleHelper.scale(65), container.getHeight() - ScaleHelper.scale(70), Align.topLeft);
        container.addActor(label);

        scrollableTable.add(container)
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }

    /**
     * Builds a 65-unit tile showing the player id; a tap plays the tap sound and calls
     * writeToDevelopers.
     */
    private void createWriteEmail(Table scrollableTable) {
        // Container
        Group container = new Group();
        container.setSize(scrollableTable.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(65));

        Image image = new Image(TextureHelper.fromColor(0xEACE78FF));
        image.setFillParent(true);
        // The listener is on the container, not the image; taps that hit the fill image or the
        // labels bubble up to the container, so the whole tile responds.
        container.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                AudioHelper.playSound(SoundType.tap);

                CoreManager.getInstance().writeToDevelopers();
            }
        });
        container.addActor(image);

        // Label with id
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = new Color(0x5C5858FF);
        // Shows the id from the general manager's state with a leading '#'; ellipsis trims an id
        // wider than the tile width minus 16.
        Label idLabel = new Label(String.format("#%s",
                CoreManager.getInstance().getGeneralManager().getState().getPlayerId()),
                style);
        idLabel.setFontScale(ScaleHelper.scaleFont(18));
        idLabel.pack();
        idLabel.setWidth(container.getWidth() - ScaleHelper.scale(16));
        idLabel.setEllipsis(true);
        // The label's top centre is 16 units below the tile's top, while the description's bottom
        // centre sits 9 units above the tile's bottom.
        idLabel.setPosition(container.getWidth() / 2, container.getHeight() - ScaleHelper.scale(16),
                Align.top);
        idLabel.setAlignment(Align.center);
        container.addActor(idLabel);

        Label.LabelStyle desciptionStyle = new Label.LabelStyle();
        desciptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label label = new Label(LocalizationManager.get("STATISTICS_TO_DEVELOPERS_TITLE"),
                desciptionStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        label.pack();
        label.setAlignment(Align.center);
        label.setWidth(container.getWidth() - ScaleHelper.scale(16));
        label.setEllipsis(true);
        label.setPosition(container.getWidth() / 2, ScaleHelper.scale(9), Align.bottom);
        container.addActor(label);

        // The 4-unit top pad and 1-unit bottom pad match the notification tile, so the two can sit
        // in the same list with the same spacing.
        scrollableTable.add(container)
                .padTop(ScaleHelper.scale(4))
                .padBottom(ScaleHelper.scale(1))
                .width(container.getWidth())
                .row();
    }
}
