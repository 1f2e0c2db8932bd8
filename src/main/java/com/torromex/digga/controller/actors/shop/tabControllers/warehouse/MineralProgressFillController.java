/*
 * Draws a horizontal bar showing what share of the mineral box's capacity one mineral occupies, as
 * a foreground image over a full-size background. The target fraction comes from BigDecimal
 * amounts; act eases the drawn fraction toward it each frame, while setMineral and size changes
 * jump straight to it. update only recomputes the target, so the bar animates over the following
 * frames.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralBox;

import java.math.BigDecimal;

class MineralProgressFillController extends Group {
    private Mineral mineral;

    private Image fgImage;
    private Image bgImage;

    private MineralBox mineralBox;

    /**
     * calculatedFillAmount is the fraction currently drawn, and currentFillAmount is the target
     * taken from the mineral box.
     */
    private float calculatedFillAmount;
    private float currentFillAmount;

    MineralProgressFillController() {
        bgImage = new Image(TextureHelper.fromColor(new Color(0xf9f9f9ff)));
        fgImage = new Image(TextureHelper.fromColor(new Color(0xd3cfc5ff)));

        addActor(bgImage);
        addActor(fgImage);

        mineralBox = CoreManager.getInstance().getGameManager().getState().getDigger().getMineralBox();

        updateSizes();
    }

    /**
     * Divides the amount by capacity to 2 decimals, rounding up; for example 3 of 8 gives 0.375,
     * which becomes 0.38. With no mineral the target is 0.
     */
    private void calculateCurrentFillAmount() {
        currentFillAmount = mineral == null ? 0 :
                mineralBox.getAmountOfMineral(mineral.getIdentifier())
                .divide(mineralBox.getCapacity(), 2, BigDecimal.ROUND_CEILING).floatValue();
    }

    /**
     * Jumps the drawn fill to the target with no easing.
     */
    private void forceUpdate() {
        calculateCurrentFillAmount();
        calculatedFillAmount = currentFillAmount;
        updateFgImage();
    }

    private void updateFgImage() {
        fgImage.setSize(bgImage.getWidth() * calculatedFillAmount, bgImage.getHeight());
        fgImage.setPosition(0, 0);
    }

    private void updateSizes() {
        bgImage.setSize(getWidth(), getHeight());
        forceUpdate();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (calculatedFillAmount != currentFillAmount) {
            // The easing factor is 3 times delta, capped at 1; at 60 fps it is 0.05, so each frame
            // covers about 5% of the remaining gap.
            float f = 3 * delta;
            if (f > 1) f = 1;
            calculatedFillAmount = MathUtils.lerp(calculatedFillAmount, currentFillAmount, f);

            // Snaps to the target once within 0.001, so the inequality check above stops
            // animating.
            if (Math.abs(calculatedFillAmount - currentFillAmount) < 0.001f) {
                calculatedFillAmount = currentFillAmount;
            }

            updateFgImage();
        }
    }

    Mineral getMineral() {
        return mineral;
    }

    void setMineral(Mineral mineral) {
        this.mineral = mineral;
        forceUpdate();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateSizes();
    }

    void update()
    {
        calculateCurrentFillAmount();
    }
}
