/*
 * Shows the game state's remaining lucky bonus time as a clock centered on a colored background.
 * act counts frame time down and refreshes the text once per period. forceTick refreshes the text
 * at once and restarts the countdown. Every refresh re-packs and re-centers the label to fit the
 * new text.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// This timer ticks every second
// Uses very simple formatting [HH:mm:ss]
public class LuckyBonusTimer extends Group {

    private Label label;
    private float UPDATE_PERIOD = 1;
    private float timer = UPDATE_PERIOD;
    private Date tickDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public LuckyBonusTimer() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        createViews();
        // The label must exist before this first tick, which fills it right away instead of
        // waiting a full period.
        forceTick();
    }

    private void createViews() {
        Image icon = new Image(TextureHelper.fromColor(0xFE7456FF));
        icon.setFillParent(true);
        addActor(icon);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        label = new Label(null, ls);
        label.setFontScale(ScaleHelper.scaleFont(10));
        label.pack();
        addActor(label);
    }

    private void tick() {
        // Seconds left are turned into milliseconds for the UTC-formatted date, and a negative
        // remainder is held at zero, so an expired bonus shows 00:00:00.
        tickDate.setTime(Math.max((long) (CoreManager.getInstance().getGameManager().getState().getLuckyBonusTimeLeft() * 1000), 0));
        label.setText(dateFormat.format(tickDate));
        label.pack();
        label.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (timer <= 0) {
            // Adding the period instead of resetting to it keeps ticks a period apart on average
            // even when a frame overshoots; for example, a timer of -0.02 becomes 0.98.
            timer += UPDATE_PERIOD;
            tick();
        }
        timer -= delta;
    }

    public void forceTick() {
        timer = UPDATE_PERIOD;
        tick();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        label.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }
}
