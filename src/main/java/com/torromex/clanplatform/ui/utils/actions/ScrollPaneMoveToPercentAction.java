/*
 * Animates a ScrollPane's scroll position, moving both axes from the percentages read at begin to
 * the end percentages set beforehand; the target must be a ScrollPane, since begin casts it.
 */
package com.torromex.clanplatform.ui.utils.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class ScrollPaneMoveToPercentAction extends TemporalAction {
    private float startX;
    private float startY;

    private float endX;
    private float endY;

    private ScrollPane scrollPane;

    @Override
    protected void begin() {
        super.begin();
        this.scrollPane = (ScrollPane)target;
        startX = scrollPane.getScrollPercentX();
        startY = scrollPane.getScrollPercentY();
    }

    public void setEndScrollPercentX(float percentX) {
        endX = percentX;
    }

    public void setEndScrollPercentY(float percentY) {
        endY = percentY;
    }

    @Override
    protected void update(float percent) {
        // Linear interpolation, so start 0.2, end 1 and percent 0.5 give 0.6; an end never set
        // stays 0 and scrolls back to the start.
        float currentX = startX + (endX - startX) * percent;
        float currentY = startY + (endY - startY) * percent;
        scrollPane.setScrollPercentX(currentX);
        scrollPane.setScrollPercentY(currentY);
    }
}
