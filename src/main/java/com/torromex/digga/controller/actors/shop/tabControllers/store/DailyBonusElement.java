/*
 * Builds a fixed-size widget for collecting the daily crystal bonus: a title, a subtitle, a
 * countdown label, a panel with the award amount and five day cells, and a take button. Nothing
 * here stores bonus progress; each refresh reads the shop manager's state again and restyles the
 * cells, button and amount. act calls update on the first frame and then about once per second,
 * and update ends by calling updateTime. updateTime either hides the countdown or shows the time
 * left. A click on the enabled button takes the bonus through the shop manager and refreshes at
 * once.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.store;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.IShopState;
import com.torromex.digga.view.DailyBonusDayCellView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This element shows widget to take daily crystal bonus
 */

class DailyBonusElement extends Group {
    private static final int DAY_CELLS_COUNT = 5;
    /**
     * Seconds between refreshes, since act receives delta in seconds.
     */
    private static final float TICK_PERIOD = 1.0f;
    private static final Color BUTTON_LABEL_ENABLED_COLOR = new Color(Color.WHITE);
    private static final Color BUTTON_LABEL_DISABLED_COLOR = new Color(0x3F3A35FF);

    private DailyBonusDayCellView[] dayViews = new DailyBonusDayCellView[DAY_CELLS_COUNT];
    private Label timerLabel;
    private Label crystalLabel;
    private Button takeButton;
    private Label takeButtonLabel;
    /**
     * Starts at zero, so the first act call refreshes straight away and fills the labels that are
     * created empty.
     */
    private float tickTimer;

    /**
     * Reused on each tick to carry the remaining time into dateFormat.
     */
    private Date tickDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    DailyBonusElement(AssetManager assetManager) {
        // UTC keeps the local offset out, so a millisecond duration prints as elapsed time:
        // 3,725,000 ms shows as 01:02:05. HH wraps at 24, so 25 hours shows as 01:00:00.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The size must be set first, because the header, description, timer and divider are
        // placed from getWidth and getHeight.
        ScaleHelper.setSize(this, 320, 164);

        // The sprite pack must already be loaded in the AssetManager, because get throws for an
        // asset that is not loaded.
        TextureAtlas sp = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        // These calls create crystalLabel, dayViews, takeButton and timerLabel, which update needs
        // before act first runs.
        createHeader();
        createDescription();
        createTimer();
        createDailyInfoPanel(sp);
        createTakeButton(sp);

        createDivider(sp);
    }

    private void createCrystalPriceInfo(Group parent, TextureAtlas sp) {
        float parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();

        Table priceDisplay = new Table();
        ScaleHelper.setSize(priceDisplay, 118, 25);
        priceDisplay.setPosition(parentWidth / 2f, parentHeight - ScaleHelper.scale(14), Align.top);
        priceDisplay.center();

        Label.LabelStyle priceStyle = new Label.LabelStyle();
        priceStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        priceStyle.fontColor = new Color(0x10C1FBFF);
        // Created with no text; update fills in the award amount.
        crystalLabel = new Label(null, priceStyle);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalLabel.pack();

        Image crystalIcon = new Image(sp.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25, 25);
        crystalIcon.setPosition(parentWidth - ScaleHelper.scale(8), parentHeight - ScaleHelper.scale(14), Align.topRight);

        priceDisplay.add(crystalLabel).padTop(ScaleHelper.scale(1));
        priceDisplay.add(crystalIcon).size(crystalIcon.getWidth(), crystalIcon.getHeight());

        parent.addActor(priceDisplay);
    }

    /**
     * Panel at scaled (30, 50) inside the element; the price info and day cells are placed in the
     * panel's own coordinates.
     */
    private void createDailyInfoPanel(TextureAtlas sp) {
        Group infoPanel = new Group();
        ScaleHelper.setSize(infoPanel, 134, 84);

        ScaleHelper.setPosition(infoPanel, 30, 50);

        Image infoPanelBg = new Image(sp.findRegion("daily_bonus_bg"));
        infoPanelBg.setFillParent(true);

        infoPanel.addActor(infoPanelBg);

        createCrystalPriceInfo(infoPanel, sp);
        createDayCells(infoPanel, sp);

        addActor(infoPanel);
    }

    /**
     * Every cell gets the same four atlas regions and switches between them when update calls its
     * set methods.
     */
    private void createDayCells(Group parent, TextureAtlas sp) {
        TextureAtlas.AtlasRegion blankState = sp.findRegion("daily_bonus_state_blank");
        TextureAtlas.AtlasRegion waitingState = sp.findRegion("daily_bonus_state_waiting");
        TextureAtlas.AtlasRegion readyState = sp.findRegion("daily_bonus_state_ready");
        TextureAtlas.AtlasRegion collectedState = sp.findRegion("daily_bonus_state_collected");

        float cellWidth = ScaleHelper.scale(18);
        float cellHeight = cellWidth;

        for (int i = 0; i < DAY_CELLS_COUNT; ++i) {
            DailyBonusDayCellView cellView = new DailyBonusDayCellView(cellWidth, cellHeight, blankState, waitingState, readyState, collectedState);
            dayViews[i] = cellView;
            // Cells are 18 scaled units wide and 20 apart, which leaves a gap of 2. Cell 4 starts
            // at 17 + 4 * 20 = 97 and ends at 115, inside the panel width of 134.
            cellView.setPosition(ScaleHelper.scale(17) + ScaleHelper.scale(20) * i, ScaleHelper.scale(20));
            parent.addActor(cellView);
        }
    }

    private void createDescription() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xA6867CFF);
        Label description = new Label(LocalizationManager.get("CRYSTALS_SHOP_DAILY_SUBTITLE"), labelStyle);
        description.setFontScale(ScaleHelper.scaleFont(10));
        description.pack();
        // Wrapping uses this width, the element width less 100 scaled units, so long localized
        // text breaks into centered lines.
        description.setWidth(getWidth() - ScaleHelper.scale(100));
        description.setWrap(true);
        description.setAlignment(Align.center);
        description.setPosition(getWidth() / 2f, ScaleHelper.scale(40), Align.top);

        addActor(description);
    }

    private void createDivider(TextureAtlas sp) {
        Image divider = new Image(sp.findRegion("shop_divider_wave"));
        ScaleHelper.setSize(divider, 284, 14);
        // Bottom-centered 3 scaled units below the element's bottom edge, so it extends slightly
        // past the element.
        divider.setPosition(getWidth() / 2f, ScaleHelper.scale(-3), Align.bottom);

        addActor(divider);
    }

    private void createHeader() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xF2E6CEFF);
        Label title = new Label(LocalizationManager.get("CRYSTALS_SHOP_DAILY_TITLE"), labelStyle);
        title.setFontScale(ScaleHelper.scaleFont(18));
        title.pack();

        title.setAlignment(Align.center);

        // Top-centered on the element's top edge.
        title.setPosition(getWidth() / 2f, getHeight(), Align.top);

        addActor(title);
    }

    private void createTakeButton(TextureAtlas sp) {
        // Splits of 25 on the left and right with none on the top and bottom, so only the middle
        // stretches horizontally.
        NinePatch buttonPatch = new NinePatch(sp.findRegion("button_middle_active"), 25, 25, 0, 0);
        // Scales the patch so its total height matches the 57-unit button height; the disabled
        // patch is scaled the same way.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), buttonPatch.getTotalHeight());
        buttonPatch.scale(scale, scale);
        NinePatchDrawable normalDrawable = new NinePatchDrawable(buttonPatch);
        Button.ButtonStyle btnStyle = new Button.ButtonStyle();
        btnStyle.up = normalDrawable;
        // The pressed state is the same patch tinted to 90 percent brightness.
        btnStyle.down = normalDrawable.tint(new Color(0.9f, 0.9f, 0.9f, 1));

        // Disabled
        NinePatch disabledButtonPatch = new NinePatch(sp.findRegion("button_daily_bonus_inactive"), 25, 25, 0, 0);
        float disabledScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), disabledButtonPatch.getTotalHeight());
        disabledButtonPatch.scale(disabledScale, disabledScale);
        NinePatchDrawable disabledDrawable = new NinePatchDrawable(disabledButtonPatch);
        btnStyle.disabled = disabledDrawable;

        takeButton = new Button(btnStyle);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        takeButtonLabel = new Label(LocalizationManager.get("CRYSTALS_SHOP_DAILY_BUTTON"), labelStyle);
        takeButtonLabel.setFontScale(ScaleHelper.scaleFont(16));
        takeButtonLabel.pack();
        takeButton.add(takeButtonLabel).padRight(ScaleHelper.scale(3));

        // The width comes from the packed label plus 50 scaled units, so a longer localized label
        // gives a wider button.
        takeButton.setSize(takeButtonLabel.getWidth() + ScaleHelper.scale(50), ScaleHelper.scale(57));
        takeButton.setPosition(getWidth() - ScaleHelper.scale(88), ScaleHelper.scale(53), Align.bottom);
        addActor(takeButton);

        takeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // This listener still runs while the button is disabled, so the check keeps a
                // click from taking a bonus that is not ready.
                if (!takeButton.isDisabled()) {
                    AudioHelper.playSound(SoundType.tap);
                    CoreManager.getInstance().getShopManager().takeDailyBonus();
                    // Refreshes at once, so the cells and button show the new state without
                    // waiting up to a second for the next tick.
                    update();
                }
            }
        });
    }

    private void createTimer() {
        Label.LabelStyle timerStyle = new Label.LabelStyle();
        timerStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        timerLabel = new Label(null, timerStyle);
        timerLabel.setFontScale(ScaleHelper.scaleFont(15));
        timerLabel.pack();
        timerLabel.setWidth(ScaleHelper.scale(118));
        // The label is 118 units wide and its text is centered inside it; updateTime sets the
        // text.
        timerLabel.setPosition(getWidth() - ScaleHelper.scale(29), getHeight() - ScaleHelper.scale(44), Align.topRight);
        timerLabel.setAlignment(Align.center);

        addActor(timerLabel);
    }



    /**
     * Maps the next bonus index n onto the cells. Cells below n are collected, cells above n are
     * blank, and cell n is ready or waiting. Example: n = 2 and not ready gives collected,
     * collected, waiting, blank, blank. An n of 5 or more marks every cell collected.
     */
    private void update() {
        IShopState shopState = CoreManager.getInstance().getShopManager().getState();
        boolean isReady = shopState.isDailyBonusReady();
        int nextBonusIndex = shopState.getDailyBonusIndex();
        for (int i = 0; i < dayViews.length; ++i) {
            if (nextBonusIndex > i) {
                dayViews[i].setCollected();
            } else if (nextBonusIndex < i) {
                dayViews[i].setBlank();
            } else if (isReady) {
                dayViews[i].setReady();
            } else {
                dayViews[i].setWaiting();
            }
        }

        takeButton.setDisabled(!isReady);
        // The color follows the disabled flag just set: white when enabled, dark when disabled.
        takeButtonLabel.setColor(takeButton.isDisabled() ? BUTTON_LABEL_DISABLED_COLOR : BUTTON_LABEL_ENABLED_COLOR);
        crystalLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(shopState.getDailyBonusCrystalsAward()));

        updateTime();
    }

    private void updateTime() {
        IShopState shopState = CoreManager.getInstance().getShopManager().getState();
        if (shopState.isDailyBonusReady()) {
            // The bonus became ready while the button was still disabled, for example when the
            // countdown ran out between ticks. A full update re-enables the button, so its own
            // call back here does not repeat while the state stays the same.
            if (takeButton.isDisabled()) {
                update();
            }

            // Visibility changes only when needed, so a steady state does no work.
            if (timerLabel.isVisible()) {
                timerLabel.setVisible(false);
            }
        } else {
            if (!timerLabel.isVisible()) {
                timerLabel.setVisible(true);
            }
            // The time to the next bonus is used as a millisecond duration from the epoch, which
            // the UTC formatter prints as hours, minutes and seconds.
            tickDate.setTime(shopState.getTimeToNextDailyBonus());
            timerLabel.setText(dateFormat.format(tickDate));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (tickTimer <= 0f) {
            // Adds the period rather than resetting, so any overshoot carries over. For example, a
            // timer at -0.02 becomes 0.98, which keeps the average interval at one second.
            tickTimer += TICK_PERIOD;
            update();
        }
        tickTimer -= delta;
    }
}
