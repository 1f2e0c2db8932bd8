/*
 * Shows one active effect as a colored strip, with its power as a percentage on the left and its
 * remaining time on the right. setEffect stores the effect and fills both labels. updateTime
 * refreshes only the time and is meant to be called repeatedly by its owner. With no effect set,
 * both calls leave the labels unchanged.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.effects.Effect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DiggerEffectView extends Group {

    private Effect effect;
    private Label timeLabel;
    private Label powerLabel;
    private Date tickDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public DiggerEffectView(Color iconColor) {
        // Formatting in UTC makes a duration in milliseconds read as plain hours, minutes and
        // seconds, so 3725 seconds shows 01:02:05 in any device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        ScaleHelper.setSize(this, 80, 17);
        Image icon = new Image(TextureHelper.fromColor(iconColor));
        icon.setFillParent(true);
        addActor(icon);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        powerLabel = new Label(null, ls);
        powerLabel.setFontScale(ScaleHelper.scaleFont(10));
        powerLabel.pack();
        powerLabel.setSize(ScaleHelper.scale(35), getHeight());
        powerLabel.setEllipsis(true);
        powerLabel.setAlignment(Align.right);
        addActor(powerLabel);

        timeLabel = new Label(null, ls);
        timeLabel.setSize(getWidth() - ScaleHelper.scale(36), getHeight());
        timeLabel.setPosition(ScaleHelper.scale(33), 0);
        timeLabel.setAlignment(Align.right);
        addActor(timeLabel);
    }

    private void update() {
        if(effect != null) {
            // Power is a fraction, so 0.25 shows "+25%"; the int cast drops any fraction of a
            // percent, so 0.257 also shows "+25%".
            powerLabel.setText(String.format("+%d%%", (int)(effect.getEffectData().getPower() * 100)));
            updateTime();
        }
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(final Effect effect) {
        this.effect = effect;
        update();
    }

    public void updateTime() {
        if (effect != null) {
            tickDate.setTime((long) (effect.getTimeToRevoke() * 1000));
            timeLabel.setText(dateFormat.format(tickDate));
        }
    }
}
