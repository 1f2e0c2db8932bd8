/*
 * Draws the pipe's water as a nine-patch whose width follows the digger's energy fraction and
 * whose vertical offset swings up and down to animate the surface, clipped to this actor's bounds.
 * Each act reads energy over capacity as the target fill, moves the wave offset, then eases the
 * displayed fill toward the target. The bubble group child is kept as tall as the water and as
 * wide as the displayed fill, so bubbles follow the water level.
 */
package com.torromex.digga.controller.actors.energyPipe;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;

class EnergyPipeWaterActor extends Group {

    private final static float WATER_TOP_OFFSET = 20;
    private final static float WATER_Y_SPEED = 70;

    /**
     * currentWaterFill is the target fraction from the digger, and calculatedWaterFill is the
     * eased value actually drawn.
     */
    private float currentWaterFill = 0;
    private float calculatedWaterFill;
    private NinePatch waterPatchImage;
    private float waterYOffset;
    /**
     * -1 moves the water down and 1 moves it up; it flips at each bound.
     */
    private int waterYMoveCoefficient = -1;

    private EnergyPipeBubblesGroup bubblesGroup;

    private Digger digger;

    EnergyPipeWaterActor(AssetManager assetManager) {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        TextureAtlas.AtlasRegion region = atlas.findRegion("energy_scale_filling");

        // The right 18 pixels stay unstretched as the water's leading edge, and the rest stretches
        // with the fill width.
        this.waterPatchImage = new NinePatch(region, 0, 18, 0, 0);
        this.waterPatchImage.scale(ScaleHelper.scale(0.5f), ScaleHelper.scale(0.5f));

        this.bubblesGroup = new EnergyPipeBubblesGroup(assetManager);
        this.addActor(this.bubblesGroup);

        this.digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        this.calculateCurrentWaterFill();

        // The first frame shows the real level without easing in from empty.
        this.calculatedWaterFill = this.currentWaterFill;
    }

    private void calculateCurrentWaterFill() {
        this.currentWaterFill = (float) (this.digger.getCurrentEnergy() / this.digger.getEnergyCapacity());
    }

    private void calculateWaterFill(float delta) {
        if (this.calculatedWaterFill != this.currentWaterFill) {
            // The lerp factor is 2×delta, capped at 1, so a very long frame jumps straight to the
            // target; at 60 fps about 3% of the gap closes each frame.
            float waterAlpha = 2 * delta;
            if (waterAlpha > 1) waterAlpha = 1;
            this.calculatedWaterFill = MathUtils.lerp(
                    this.calculatedWaterFill,
                    this.currentWaterFill,
                    waterAlpha
            );
            // The snap within 0.003 lets the inequality check stop the easing instead of
            // approaching forever.
            if (Math.abs(this.calculatedWaterFill - this.currentWaterFill) < 0.003f) {
                this.calculatedWaterFill = this.currentWaterFill;
            }
            // Bubble width is updated only while the fill changes; sizeChanged covers resizes.
            float btmWidth = this.getWidth() * this.calculatedWaterFill;
            this.bubblesGroup.setWidth(btmWidth);
        }
    }

    private void calculateWaterYOffset(float delta) {
        float baseScale = ScaleHelper.getScale();
        // The offset moves 70 scaled units per second in the current direction.
        this.waterYOffset += EnergyPipeWaterActor.WATER_Y_SPEED * delta * this.waterYMoveCoefficient * baseScale;

        float originalHeight = this.waterPatchImage.getTotalHeight();
        float scaledHeight = this.getHeight();

        // The lower bound is the height minus the patch height plus 20; e.g. a patch height of 100
        // with a height of 40 swings the offset between -40 and 0.
        if (this.waterYOffset - scaledHeight - EnergyPipeWaterActor.WATER_TOP_OFFSET <= -originalHeight) {
            this.waterYOffset = -originalHeight + scaledHeight + EnergyPipeWaterActor.WATER_TOP_OFFSET;
            this.waterYMoveCoefficient = 1;
        } else if (this.waterYOffset >= 0) {
            this.waterYOffset = 0;
            this.waterYMoveCoefficient = -1;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        this.calculateCurrentWaterFill();

        this.calculateWaterYOffset(delta);
        this.calculateWaterFill(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = this.getX();
        float originalHeight = this.waterPatchImage.getTotalHeight();
        float width = this.getWidth() * this.calculatedWaterFill;
        // Flushing before clipping keeps earlier batched sprites from being scissored, and the
        // second flush draws the clipped content before the clip ends. clipBegin returns false for
        // an empty area, and nothing is drawn then.
        batch.flush();
        if (this.clipBegin()) {
            // The patch is drawn at the eased fill width and its full height, shifted by the wave
            // offset, and the bubbles are drawn on top.
            this.waterPatchImage.draw(batch, x, this.waterYOffset, width, originalHeight);
            super.draw(batch, parentAlpha);
            batch.flush();
            this.clipEnd();
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The bubbles match the water height and the displayed fill width whenever this actor is
        // resized.
        this.bubblesGroup.setHeight(this.getHeight());
        this.bubblesGroup.setWidth(this.getWidth() * this.calculatedWaterFill);
    }
}
