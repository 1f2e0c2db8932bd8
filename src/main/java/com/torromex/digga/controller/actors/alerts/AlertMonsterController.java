/*
 * Builds a full-screen alert about an active monster: a nine-patch dialog with a title, a
 * subtitle, a countdown until the monster hides, a close icon and a button that spends crystals to
 * deactivate it. The constructor lays out every widget once and keeps the timer label, price label
 * and crystal button in fields. updateView then subscribes to the game state's monster-active
 * event, fills those fields at once and turns on a once-per-second refresh driven by act. The
 * alert asks to close when the event reports the monster inactive, and dispose releases the
 * subscription.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscription;
import rx.functions.Action1;

class AlertMonsterController extends AlertController {

    /**
     * Seconds between refreshes, since act receives its delta in seconds.
     */
    private static final float TICK_PERIOD = 1;
    /**
     * Unscaled minimum dialog height; screens too short for it after the 76-unit margin get a
     * bottom-anchored dialog of this height instead.
     */
    private static final float MIN_HEIGHT = 485;

    private Label timerLabel;
    private Label crystalPriceLabel;
    private Button crystalButton;

    private Date tickDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Stays false until updateView runs, so act never calls updateTimer before the labels have
     * been given a first value.
     */
    private boolean updateEnabled;
    /**
     * Seconds left until the next refresh; it can dip below zero by part of a frame.
     */
    private float timer;
    /**
     * Handle on the monster-active subscription; it is replaced on each updateView and released in
     * dispose.
     */
    private Subscription subscription;


    AlertMonsterController(final AlertContainerController controller, AssetManager assetsManager) {
        super(controller);
        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        // UTC keeps a Date built from a bare millisecond count from being shifted by the local
        // offset, so the formatter prints elapsed time rather than wall-clock time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        TextureAtlas defaultSheet = assetsManager.get(TextureHelper.getDefaultSpritePackPath());
        TextureAtlas sheet = assetsManager.get(TextureHelper.getAlertSpritePackPath());

        // NinePatch arguments are left, right, top, bottom: no fixed side columns, 504 px fixed at
        // the top and 54 px at the bottom, so only the middle band stretches vertically.
        NinePatch background = new NinePatch(sheet.findRegion("alert_monster_bg"), 0, 0, 504, 54);
        float bgWidth = ScaleHelper.scale(320);
        // The factor makes the patch's total width match 320 scaled units and is applied to both
        // axes to keep the artwork's proportions.
        float bgScale = TextureHelper.calculateNinepatchScale(bgWidth, background.getTotalWidth());
        background.scale(bgScale, bgScale);

        Group dialogGroup = new Group();
        dialogGroup.setSize(ScaleHelper.scale(320), getHeight() - ScaleHelper.scale(76));

        // Default placement centers the dialog on screen. If the screen minus the 76-unit margin
        // is shorter than scaled 485, the group is grown to 485 and pinned with its bottom edge at
        // y = 0.
        float y = getHeight() / 2f;
        int align = Align.center;
        float height = ScaleHelper.scale(MIN_HEIGHT);
        if (dialogGroup.getHeight() < height){
            dialogGroup.setHeight(height);
            align = Align.bottom;
            y = 0;
        }
        dialogGroup.setPosition(getWidth() / 2f, y, align);

        Image bgImage = new Image(new NinePatchDrawable(background));
        bgImage.setFillParent(true);
        dialogGroup.addActor(bgImage);

        // Children are drawn in insertion order, so the background added above stays behind these
        // widgets.
        createDescription(dialogGroup);
        createTimer(dialogGroup);
        createCloseButton(dialogGroup, sheet);
        createBuyDescription(dialogGroup);
        createCrystalButton(dialogGroup, defaultSheet);

        addActor(dialogGroup);
    }

    private void createBuyDescription(Group dialogGroup) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xedc85fff);

        Label timerDescription = new Label(LocalizationManager.get("ALERT_MONSTER_EGRO_GOMES"), style);
        timerDescription.setFontScale(ScaleHelper.scaleFont(13));
        timerDescription.pack();
        // Width is set after pack and wrapping is turned on, so the text wraps at the group width
        // minus 70.
        timerDescription.setWidth(dialogGroup.getWidth() - ScaleHelper.scale(70));
        timerDescription.setWrap(true);
        timerDescription.setAlignment(Align.center);
        // The bottom edge at 77 sits just above the crystal button, whose top is at 17 + 57 = 74,
        // and below the timer bar, which starts at 103.
        timerDescription.setPosition(dialogGroup.getWidth() / 2f, ScaleHelper.scale(77), Align.bottom);
        dialogGroup.addActor(timerDescription);
    }

    private void createCloseButton(Group dialogGroup, TextureAtlas sheet) {
        Image closeIcon = new Image(sheet.findRegion("alert_button_close"));
        closeIcon.setSize(ScaleHelper.scale(47), ScaleHelper.scale(47));
        ScaleHelper.setPosition(closeIcon, 25, 25);
        dialogGroup.addActor(closeIcon);
        closeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
    }

    private void createCrystalButton(Group dialogGroup, TextureAtlas sheet) {
        // 50 px fixed on the left and right with no fixed top or bottom, so the button stretches
        // horizontally around its content.
        NinePatch buttonBg = new NinePatch(sheet.findRegion("button_buy_blue_active"), 50, 50, 0, 0);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), buttonBg.getTotalHeight());
        buttonBg.scale(bgScale, bgScale);
        crystalButton = new TintButton(new NinePatchDrawable(buttonBg));
        crystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The click does not close the alert; closing happens only when the monster-active
                // event later reports false.
                CoreManager.getInstance().getGameManager().deactivateMonsterForCrystals(null, null);
            }
        });

        crystalButton.center();
        crystalButton.padBottom(ScaleHelper.scale(6));
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x10c1fbff);

        // Starts empty; updateTimer supplies the price text.
        crystalPriceLabel = new Label(null, style);
        crystalPriceLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalPriceLabel.pack();
        crystalPriceLabel.setAlignment(Align.center);
        crystalButton.add(crystalPriceLabel);

        Image crystalIcon = new Image(sheet.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25, 25);
        crystalButton.add(crystalIcon).size(crystalIcon.getWidth(), crystalIcon.getHeight());

        // pack sizes the button to the label and icon, then the height is forced back to 57 scaled
        // to match the scaled nine-patch.
        crystalButton.pack();
        crystalButton.setHeight(ScaleHelper.scale(57));
        crystalButton.setPosition(dialogGroup.getWidth() / 2f, ScaleHelper.scale(17), Align.bottom);
        dialogGroup.addActor(crystalButton);
    }

    private void createDescription(Group dialogGroup) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        style.fontColor = new Color(0xef804eff);

        Label title = new Label(LocalizationManager.get("ALERT_MONSTER_EGRO_TITLE"), style);
        title.setFontScale(ScaleHelper.scaleFont(20));
        title.setWidth(dialogGroup.getWidth() - ScaleHelper.scale(70));
        title.setWrap(true);
        title.setAlignment(Align.center);
        // The height is set to the wrapped preferred height so that Align.top puts the title's top
        // edge exactly 200 scaled units below the group's top.
        title.setHeight(title.getPrefHeight());
        title.setPosition(dialogGroup.getWidth() / 2, dialogGroup.getHeight() - ScaleHelper.scale(200), Align.top);
        dialogGroup.addActor(title);

        Label.LabelStyle style1 = new Label.LabelStyle();
        style1.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label description = new Label(LocalizationManager.get("ALERT_MONSTER_EGRO_SUBTITLE"), style1);
        description.setFontScale(ScaleHelper.scaleFont(13));
        description.setWrap(true);
        description.setAlignment(Align.center);
        description.pack();
        // The box height is the group height minus 375. At the 485 minimum this leaves 110 scaled
        // units, starting 229 below the top.
        description.setSize(dialogGroup.getWidth() - ScaleHelper.scale(70), dialogGroup.getHeight() - ScaleHelper.scale(375));
        description.setPosition(dialogGroup.getWidth() / 2, dialogGroup.getHeight() - ScaleHelper.scale(229), Align.top);
        dialogGroup.addActor(description);
    }

    private void createTimer(Group dialogGroup) {
        Group timerGroup = new Group();
        timerGroup.setSize(dialogGroup.getWidth() - ScaleHelper.scale(50), ScaleHelper.scale(35));
        timerGroup.setPosition(dialogGroup.getWidth() / 2f, ScaleHelper.scale(103), Align.bottom);

        Image background = new Image(TextureHelper.fromColor(0xedc85fff));
        background.setFillParent(true);
        timerGroup.addActor(background);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0xb26a43ff);

        timerLabel = new Label(null, style);
        timerLabel.setFontScale(ScaleHelper.scaleFont(15));
        timerLabel.pack();
        // The label fills the bar, so center alignment centers the digits inside the colored
        // strip.
        timerLabel.setSize(timerGroup.getWidth(), timerGroup.getHeight());
        timerLabel.setAlignment(Align.center);
        timerGroup.addActor(timerLabel);

        dialogGroup.addActor(timerGroup);
    }



    /**
     * Only a false value acts; a true value leaves the alert open.
     */
    final void onMonsterActiveChanged(boolean active) {
        if (!active){
            closeRequest();
        }
    }

    private void updateTimer(){
        IGameState state = CoreManager.getInstance().getGameManager().getState();
        // The state value is multiplied by 1000, so it is read as seconds, and the cast drops any
        // fraction. For example, 90.5 becomes 90500 ms and is shown as 00:01:30.
        tickDate.setTime((long) (state.getTimeToMonsterHide() * 1000));
        timerLabel.setText(dateFormat.format(tickDate));

        crystalPriceLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(state.getMonsterDeactivatePrice()));
        // The price text can change width, so the button is repacked, re-heighted and re-centered
        // in its parent dialog group each refresh.
        crystalButton.pack();
        crystalButton.setHeight(ScaleHelper.scale(57));
        crystalButton.setPosition(((Group) crystalButton.getParent()).getWidth() / 2f, ScaleHelper.scale(17), Align.bottom);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (updateEnabled){
            // Adding the period instead of resetting keeps overshoot. If timer is 0.2 and delta
            // 0.3, timer reaches -0.1; the next frame refreshes and sets it to 0.9 before
            // subtracting that frame's delta.
            if (timer <= 0){
                timer += TICK_PERIOD;
                updateTimer();
            }
            timer -= delta;
        }
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();

    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the event handler only if it is still live, then clears the field so a later
        // updateView starts fresh.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = null;
    }

    @Override
    protected void updateView() {
        // Dropping the previous handler keeps repeated updateView calls from stacking several
        // handlers on the same event.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = CoreManager.getInstance().getGameManager().getState().getMonsterActiveValueChangedEvent().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean value) {
                onMonsterActiveChanged(value);
            }
        });
        // The immediate refresh fills the labels before the first frame; setting timer to one
        // period delays the next refresh by a second.
        updateTimer();
        timer = TICK_PERIOD;
        updateEnabled = true;
    }

}
