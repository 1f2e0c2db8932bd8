/*
 * Draws a horizontal progress line with a time label centred on it, sized 260 by 21 scaled units.
 * The background line and the nine-patch foreground share a position, and update sets the label to
 * the remaining time and stretches the foreground to the given fraction of the background width.
 * GirderController calls update on each refresh.
 */
package com.torromex.digga.controller.actors.mine.girder;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;

class GirderTimer extends Group {
    private AssetManager assetManager;
    private Image timelineBg;
    private Label timeLabel;
    private Image timelineFg;

    GirderTimer(AssetManager assetManager) {
        this.assetManager = assetManager;
        // Size is set before the children because the background is centred on this group.
        ScaleHelper.setSize(this, 260, 21);

        createTimelineBg();
        createTimelineFg();
        createTimeLabel();
    }

    private void createTimeLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = Color.WHITE;

        timeLabel = new Label(null, style);
        timeLabel.setFontScale(ScaleHelper.scaleFont(10.f));
        timeLabel.pack();

        addActor(timeLabel);
    }

    private void createTimelineBg() {
        TextureAtlas.AtlasRegion timelineRegion =
                assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class)
                .findRegion("girder_timeline_bg");

        timelineBg = new Image(timelineRegion);
        ScaleHelper.setSize(timelineBg, 260.f, 3.f);
        timelineBg.setPosition(getWidth()/2,getHeight()/2, Align.center);
        addActor(timelineBg);
    }

    private void createTimelineFg() {
        TextureAtlas.AtlasRegion timelineFgRegion =
                assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class)
                        .findRegion("girder_timeline_fg");
        // The 4-unit side borders keep their size as the bar grows, and the patch is scaled to a
        // total height of 3 scaled units.
        NinePatch timelineFgPatch = new NinePatch(timelineFgRegion, 4, 4, 2, 2);
        float scaleFactor = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(3), timelineFgPatch.getTotalHeight());
        timelineFgPatch.scale(scaleFactor, scaleFactor);

        timelineFg = new Image(timelineFgPatch);
        // Reads the background's position, so createTimelineBg must run first.
        timelineFg.setPosition(timelineBg.getX(), timelineBg.getY());
        addActor(timelineFg);
    }

    void update(long timeLeft, float partOfWork) {
        timeLabel.setText(DiggerHelper.generateHMSTimeFromMilliseconds(timeLeft));
        // Repacked and re-centred each time because the text width changes with the time shown.
        timeLabel.pack();
        timeLabel.setPosition(getWidth()/2,getHeight()/2, Align.center);

        // Fill is proportional: partOfWork 0.5 on a 260-unit background gives a 130-unit
        // foreground, and 0 gives zero width.
        timelineFg.setSize(timelineBg.getWidth()*partOfWork, timelineBg.getHeight());
        timelineFg.setPosition(timelineBg.getX(), timelineBg.getY());
    }
}
