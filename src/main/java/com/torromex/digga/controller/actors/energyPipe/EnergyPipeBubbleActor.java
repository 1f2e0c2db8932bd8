/*
 * Draws a small bubble sprite that slides from one point to another while it fades in to a random
 * partial white, holds, and fades back to clear. When the slide ends, it publishes itself on a
 * subject so a pool owner can take it back. Its speed applies to the horizontal distance only.
 */
package com.torromex.digga.controller.actors.energyPipe;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.ScaleHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

public class EnergyPipeBubbleActor extends Image {

    /**
     * Emits this actor once at the end of each move.
     */
    private PublishSubject<EnergyPipeBubbleActor> onMoveEndEvent = PublishSubject.create();

    /**
     * White with zero alpha, so a bubble starts and ends invisible.
     */
    private static final Color WHITE_CLEAR = new Color(0xffffff00);

    private boolean onMove;

    public EnergyPipeBubbleActor(TextureRegion texture) {
        super(texture);
        ScaleHelper.setSize(this, 5, 5);
    }

    /**
     * Fade-in takes 30–50% of time and fade-out another 30–50%, and the delay fills the rest, so
     * the three never exceed time; e.g. time 2 with 0.4 and 0.3 gives 0.8s in, 0.6s hold, 0.6s
     * out.
     */
    private Action generateAlphaAction(float time) {
        float alphaFun = MathUtils.random(0.3f, 0.5f);
        float timeFirstColor = time * alphaFun;
        float timeLastColor = time * MathUtils.random(0.3f, 0.5f);
        Color color = new Color(1f, 1f, 1f, MathUtils.random(0.3f, 0.6f));
        return Actions.sequence(
                Actions.color(color, timeFirstColor),
                Actions.delay(time - timeFirstColor - timeLastColor),
                Actions.color(WHITE_CLEAR, timeLastColor)
        );
    }

    private MoveByAction generateMoveAction(float x, float y, float endX, float endY, float speed) {
        // Duration depends only on horizontal distance; e.g. 60 units at speed 30 takes 2s, and
        // equal x values give a zero-length move.
        return Actions.moveBy(endX - x, endY - y, Math.abs(endX - x) / speed);
    }

    private void setOnMove(boolean value) {
        // Fires the event only on a true-to-false change, so repeated false calls emit nothing.
        if (this.onMove != value) {
            this.onMove = value;
            if (!this.onMove) {
                this.onMoveEndEvent.onNext(this);
            }
        }
    }

    Observable<EnergyPipeBubbleActor> getOnMoveEndEvent() {
        return this.onMoveEndEvent;
    }

    public boolean isOnMove() {
        return onMove;
    }

    void move(float x, float y, float endX, float endY, float speed) {
        // The flag is raised before the actions start and cleared by the final run step, and the
        // colour is reset to clear so each reuse starts invisible.
        this.setOnMove(true);
        this.setPosition(x, y);
        this.setScale(MathUtils.random(0.6f, 0.9f));
        this.setColor(WHITE_CLEAR);
        MoveByAction action = this.generateMoveAction(x, y, endX, endY, speed);
        this.addAction(Actions.sequence(
                Actions.parallel(
                        this.generateAlphaAction(action.getDuration()),
                        action
                ),
                Actions.run(() -> this.setOnMove(false))
        ));
    }

}
