/*
 * Shows a red request button while the warehouse state allows resource requests, and otherwise a
 * grey blocked plate with a countdown label to the time requests unblock. Availability is synced
 * on construction and whenever the warehouse request event fires. While blocked, act also
 * re-checks it every frame, so the button returns even without an event. The countdown takes the
 * current time from timeAntiCheat, and the owner must call dispose to drop the event subscription.
 */
package com.torromex.clanplatform.ui.controller.clanScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.warehouse.IWarehouseState;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.clanplatform.ui.view.common.RoundedRedButton;

import rx.Subscription;

//Контроллер для кнопки запроса ресурсов
class RequestButtonController extends Group implements Disposable {
    private Subscription requestSubscription;

    private Image blockedBackground;
    private Label timerLabel;
    private RoundedRedButton button;

    private IL10nHelper l10nHelper;
    private IScaleHelper scaleHelper;
    private ITimeAntiCheat timeAntiCheat;
    private IWarehouseState warehouseState;

    /**
     * Mirrors the last synced availability; act does its extra work only while this is false.
     */
    private boolean isEnabled = false;
    /**
     * Seconds left until the next label refresh, counted down in act.
     */
    private float timeToUpdateTimer = 0f;
    private static final float UPDATE_PERIOD = 1f;

    RequestButtonController(IL10nHelper l10nHelper,
                            IScaleHelper scaleHelper,
                            float width) {
        this.l10nHelper = l10nHelper;
        this.scaleHelper = scaleHelper;
        timeAntiCheat = ClansCore.getInstance().getResourceManager().getTimeAntiCheat();
        warehouseState = ClansCore.getInstance().getWarehouseManager().getState();
        createViews(width);
        subscribe();
    }

    private void createViews(float width) {
        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        button = new RoundedRedButton(l10nHelper.get("CLANS_FEED_REQUEST_BUTTON"), width);
        // The group takes the button's size so the blocked plate and the label centre on the same
        // area the button covers.
        setSize(button.getWidth(), button.getHeight());
        addActor(button);

        blockedBackground = new Image(atlas.createPatch("inactive_btn"));
        blockedBackground.setSize(getWidth(), scaleHelper.scale(38));
        blockedBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(blockedBackground);

        Label.LabelStyle style = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().
                        getFontManager().
                        get(FontManager.Font.MuseoSansCyrl_900),
                Color.WHITE);
        // Text and position are set in updateTimer, where pack sizes the label to its text before
        // centring.
        timerLabel = new Label(null, style);
        timerLabel.setFontScale(scaleHelper.scaleFont(12));
        addActor(timerLabel);
    }

    final void requestSyncView(Void param) {
        syncView(ClansCore.getInstance().getWarehouseManager().getState().canRequestResources());
    }

    private void subscribe() {
        IWarehouseState state = ClansCore.getInstance().getWarehouseManager().getState();
        // The subscription is made before the first sync. The event carries no value.
        requestSubscription = state.getRequestEvent().subscribe(
                p -> requestSyncView(p)
        );
        // The first sync reads the same state object the subscription was made on.
        syncView(state.canRequestResources());
    }

    private void syncView(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // Exactly one of the two is visible at a time: the button, or the blocked plate together
        // with the timer.
        button.setVisible(isEnabled);
        blockedBackground.setVisible(!isEnabled);
        timerLabel.setVisible(!isEnabled);
        updateTimer();
    }

    private void updateTimer() {
        // Adds one period to whatever time is left, and if a long frame pushed it far below zero,
        // resets it to a full period. Example: -1.5 plus 1 gives -0.5, which is then set to 1.
        timeToUpdateTimer += UPDATE_PERIOD;
        if (timeToUpdateTimer <= 0) {
            timeToUpdateTimer = UPDATE_PERIOD;
        }
        // The label shows the difference from the current anti-cheat time to the blocked-until
        // time, formatted by toHMSString.
        DateUtils.DateDiff date = DateUtils.diffFromTo(timeAntiCheat.getActualTime(),
                warehouseState.getRequestBlockedTime());
        timerLabel.setText(date.toHMSString());
        timerLabel.pack();
        timerLabel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While blocked, it refreshes the label when the period runs out. It also calls
        // requestSyncView on every frame, which re-reads canRequestResources and runs syncView and
        // updateTimer each time.
        if (!isEnabled) {
            timeToUpdateTimer -= delta;
            if (timeToUpdateTimer <= 0) {
                updateTimer();
            }
            requestSyncView(null);
        }
    }

    /**
     * Listeners go on the inner button, so clicks on the blocked plate never reach them.
     */
    void addButtonListener(EventListener listener) {
        button.addListener(listener);
    }

    @Override
    public void dispose() {
        // Only the event subscription is released. Clearing the field makes any repeated call do
        // nothing.
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        requestSubscription = null;
    }
}
