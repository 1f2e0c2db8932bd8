/*
 * Builds an energy gauge from atlas regions: a background image, a frame image inset from its left
 * edge, an animated water fill and a countdown timer centred on that frame, and a recharge button
 * on the right edge. Children are added in a fixed order, so the water draws behind the frame and
 * the button and timer draw over it. This actor, the water and the timer each read the digger from
 * the game state while they are being built, so that state must exist first. Releasing a touch
 * inside the button asks the digger to recharge.
 */
package com.torromex.digga.controller.actors.energyPipe;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;

public class EnergyPipeActor extends Group {

    private final static String LOG_TAG = EnergyPipeActor.class.getSimpleName();

    private Image background;
    private Image foreground;
    private EnergyPipeTimer timerActor;
    private EnergyPipeWaterActor waterActor;
    private Button fillUpEnergyButton;

    private Digger digger;

    public EnergyPipeActor(AssetManager assetManager) {

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        this.background = new Image(atlas.findRegion("energy_back"));
        ScaleHelper.setSize(this.background, 320, 58);
        // The group takes the background's size, so positions computed from the background also
        // fall within the group's bounds.
        this.setSize(this.background.getWidth(), this.background.getHeight());

        this.foreground = new Image(atlas.findRegion("energy_front"));
        ScaleHelper.setSize(this.foreground, 215, 58);
        // The frame is vertically centred on the background, with its left edge at 20 scaled
        // units.
        this.foreground.setPosition(ScaleHelper.scale(20), this.background.getHeight() / 2, Align.left);

        this.waterActor = new EnergyPipeWaterActor(assetManager);
        // The water area is the frame shrunk by 30 scaled units in width and 18 in height, centred
        // on the frame; at scale 1, a 215x58 frame gives 185x40 of water.
        this.waterActor.setSize(this.foreground.getWidth() - ScaleHelper.scale(30), this.foreground.getHeight() - ScaleHelper.scale(18));
        this.waterActor.setPosition(this.foreground.getX(Align.center), this.foreground.getY(Align.center), Align.center);

        this.timerActor = new EnergyPipeTimer(assetManager);
        this.timerActor.setPosition(this.foreground.getX(Align.center), this.foreground.getY(Align.center), Align.center);

        this.prepareButton(atlas);

        // The order sets the z-order: water under the frame, button and timer on top.
        this.addActor(this.background);
        this.addActor(this.waterActor);
        this.addActor(this.foreground);
        this.addActor(this.fillUpEnergyButton);
        this.addActor(this.timerActor);

        this.digger = CoreManager.getInstance().getGameManager().getState().getDigger();
    }

    private void prepareButton(TextureAtlas atlas) {
        TextureRegionDrawable energyButtonTexture = new TextureRegionDrawable(atlas.findRegion("energy_button"));
        this.fillUpEnergyButton = new TintFixedSizeButton(energyButtonTexture, new Color(0.95f, 0.95f, 0.95f, 0.3f));
        ScaleHelper.setSize(this.fillUpEnergyButton, 50, 50);
        // Align.right puts the button's right edge on the background's right edge, centred
        // vertically.
        this.fillUpEnergyButton.setPosition(this.background.getWidth(), this.background.getHeight() / 2,
                Align.right);
        this.fillUpEnergyButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The sound plays on press, and returning true claims the touch so this listener
                // also receives touchUp.
                AudioHelper.playSound(SoundType.filling);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // x and y are local to the button, so a release dragged outside its bounds cancels
                // the recharge.
                if (x < 0
                        || x >= EnergyPipeActor.this.fillUpEnergyButton.getWidth()
                        || y < 0
                        || y >= EnergyPipeActor.this.fillUpEnergyButton.getHeight())
                    return;
                EnergyPipeActor.this.digger.rechargeBitEnergy();
            }
        });
    }

}
