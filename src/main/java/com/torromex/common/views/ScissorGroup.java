/*
 * Group that, while scissorsEnabled is true, clips its children's drawing to the group's bounds;
 * with it off it draws like a plain Group.
 */
package com.torromex.common.views;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ScissorGroup extends Group {

    private boolean scissorsEnabled = true;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!scissorsEnabled) {
            super.draw(batch, parentAlpha);
            return;
        }

        // Flushing before and after keeps draws batched outside the clip from being clipped;
        // nothing is drawn when clipBegin fails, e.g. for zero area.
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }

    public boolean isScissorsEnabled() {
        return scissorsEnabled;
    }

    public void setScissorsEnabled(boolean scissorsEnabled) {
        this.scissorsEnabled = scissorsEnabled;
    }

}
