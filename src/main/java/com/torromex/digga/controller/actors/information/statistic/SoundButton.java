/*
 * Builds a background that fills the group and a centred 40-unit icon, then keeps the icon in step
 * with AudioHelper's global mute flag. updateIcon runs once at construction and again after each
 * tap flips the flag. Both drawables are made once, from the default sprite pack, which must
 * already be loaded in the given AssetManager, because get throws for an asset that is not loaded.
 */
package com.torromex.digga.controller.actors.information.statistic;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;

/**
 * Statistic row that mutes and unmutes all audio. A tap anywhere on the row flips the mute flag,
 * and the centred icon shows the current state.
 */
class SoundButton extends Group {

    private final TextureRegionDrawable soundOnDrawable;
    private final TextureRegionDrawable soundOffDrawable;

    private final Image iconImage;

    SoundButton(float width, float height, AssetManager assetManager) {
        // The size is set first because the icon is centred from getWidth and getHeight below.
        setSize(width, height);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        soundOnDrawable = new TextureRegionDrawable(atlas.findRegion("stats_sound_on"));
        soundOffDrawable = new TextureRegionDrawable(atlas.findRegion("stats_sound_off"));

        Image background = new Image(TextureHelper.fromColor(0xEACE78FF));
        background.setFillParent(true);
        addActor(background);

        iconImage = new Image();
        // The icon ignores touches, so a tap on it reaches the group's listener.
        iconImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(iconImage, 40, 40);
        iconImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(iconImage);

        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                // The tap sound plays before the switch: muting still sounds the tap, unmuting
                // stays silent.
                AudioHelper.playSound(SoundType.tap);

                AudioHelper.setMuted(!AudioHelper.isMuted());
                updateIcon();
            }
        });

        // Shows the state right away, since the flag may already be muted when the button is
        // built.
        updateIcon();
    }

    private void updateIcon() {
        // The flag is read again on each call, so a mute change made elsewhere only shows after
        // the next tap here.
        iconImage.setDrawable(AudioHelper.isMuted() ? soundOffDrawable : soundOnDrawable);
    }
}
