/*
 * Shows the digger's remaining running time as HH:mm:ss on a nine-patch background, refreshed once
 * per second. The time is the current energy divided by the energy lost per second, rounded down
 * to whole seconds, and is formatted as a date in UTC so the epoch offset reads as a plain
 * duration. The label and background are both centred on the group's origin, so the parent places
 * the timer by that single point.
 */
package com.torromex.digga.controller.actors.energyPipe;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EnergyPipeTimer extends Group {

    private Image background;
    private Label label;
    private float minBackgroundWidth = 21;
    private float addWidth = 15;
    private Digger digger;
    private Date tickDate = new Date();
    /**
     * UTC keeps the local time-zone offset from being added to the duration.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private float timer = 0;

    public EnergyPipeTimer(AssetManager assetManager) {
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        TextureRegion imageTexture = atlas.findRegion("energy_timer_bg");
        // The 20-pixel left and right edges stay fixed and the middle stretches as the width
        // changes.
        NinePatch bgPatch = new NinePatch(imageTexture, 20, 20, 0, 0);
        // A uniform scale from the helper, based on the minimum width and the region height, keeps
        // the caps in proportion.
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(this.minBackgroundWidth),
                imageTexture.getRegionHeight());
        bgPatch.scale(bgScale, bgScale);
        this.background = new Image(new NinePatchDrawable(bgPatch));
        this.background.setHeight(ScaleHelper.scale(21));


        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = Color.WHITE;
        // Text starts empty and is first set by updateTime.
        this.label = new Label(null, labelStyle);

        this.label.setFontScale(ScaleHelper.scaleFont(10));
        this.label.pack();
        this.label.pack();
        this.label.setPosition(0, 0, Align.center);

        this.addActor(this.background);
        this.addActor(this.label);

        this.digger = CoreManager.getInstance().getGameManager().getState().getDigger();
    }

    private void updateTime() {
        // e.g. energy 125 losing 2 per second gives floor(62.5) = 62, times 1000 = 62000 ms, which
        // formats as 00:01:02.
        long time = (long) Math.floor(this.digger.getCurrentEnergy() / this.digger.getLoseEnergyPerSec()) * 1000;
        this.tickDate.setTime(time);
        this.label.setText(this.dateFormat.format(this.tickDate));

        this.label.pack();

        float scale = ScaleHelper.getScale();
        // The background grows with the text plus 15 scaled units of padding, but is never
        // narrower than 21 scaled units.
        this.background.setWidth(Math.max(this.label.getWidth() + this.addWidth * scale, this.minBackgroundWidth * scale));

        // pack changes the label width, so both actors are centred again after each update.
        this.label.setPosition(0, 0, Align.center);
        this.background.setPosition(0, 0, Align.center);

    }

    @Override
    public void act(float delta) {
        // Adding 1 instead of resetting keeps a steady one-second rhythm even when frames
        // overshoot.
        if (this.timer <= 0) {
            this.updateTime();
            this.timer += 1f;
        }
        this.timer -= delta;
    }
}
