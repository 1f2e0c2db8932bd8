/*
 * Slide-to-activate control: the wrapped actor rests shifted by moveOffset and can be dragged
 * horizontally only within a band between 0 and twice that offset. Releasing it exactly at x = 0
 * notifies the registered listeners and eases the actor back to rest; any other release plays a
 * bounce toward 0 and back. resetActor restores the rest state on construction, on size changes
 * and when the offset changes.
 */
package com.torromex.digga.view;

import com.annimon.stream.Stream;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.util.LinkedList;

public class MovableButton extends Group {
    private float moveOffset = -15f;

    private Actor actor;
    private float startX;

    private LinkedList<MovableButtonListener> movableButtonListeners = new LinkedList<>();

    public MovableButton(Actor actor) {
        setTouchable(Touchable.childrenOnly);

        this.actor = actor;
        this.actor.setTouchable(Touchable.enabled);
        this.actor.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);

                // x and startX are in the actor's own coordinates, so moving the actor shifts x
                // back by the same amount; adding the difference keeps the grabbed point under the
                // pointer.
                float updatedX = actor.getX() + (x - startX);

                // With the default offset of -15 the band is [-30, 0], and a positive offset gives
                // [0, 2 * offset]. A drag of +20 from rest gives -15 + 20 = 5, which is clamped to
                // 0.
                float minX = Math.min(moveOffset * 2, 0);
                float maxX = Math.max(moveOffset * 2, 0);

                if (updatedX < minX) {
                    updatedX = minX;
                } else if (updatedX > maxX) {
                    updatedX = maxX;
                }

                actor.setX(updatedX);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false refuses the touch, so no drag or release is handled until the
                // activation or bounce animation ends.
                if (actor.hasActions()) {
                    return false;
                } else {
                    startX = x;
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Activation needs the exact position 0, which the clamp in drag reaches when the
                // pointer passes that edge of the band.
                if (actor.getX() == 0) {
                    Stream.of(movableButtonListeners)
                            .forEach(listener -> listener.activate());
                    actor.addAction(Actions.moveTo(moveOffset, 0, 0.3F, Interpolation.pow2));
                } else {
                    jumpAnimation();
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(actor);

        resetActor();
    }

    private void jumpAnimation() {
        actor.addAction(Actions.sequence(
                Actions.moveTo(0, actor.getY(), 0.25f, Interpolation.pow2),
                Actions.moveTo(moveOffset, actor.getY(), 0.25f, Interpolation.pow2)
        ));
    }

    private void resetActor() {
        actor.clearActions();
        actor.setSize(getWidth(), getHeight());

        actor.setPosition(moveOffset, 0);
    }

    /**
     * Ignores null and listeners already registered, and returns whether the listener was added.
     */
    public boolean addListener(MovableButtonListener listener) {
        if (listener != null && !movableButtonListeners.contains(listener)) {
            movableButtonListeners.add(listener);
            return true;
        } else {
            return false;
        }
    }

    public float getMoveOffset() {
        return moveOffset;
    }

    public boolean removeListener(MovableButtonListener listener) {
        return movableButtonListeners.remove(listener);
    }

    public void setMoveOffset(float moveOffset) {
        this.moveOffset = moveOffset;

        resetActor();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        resetActor();
    }

    public interface MovableButtonListener {
        void activate();
    }
}
