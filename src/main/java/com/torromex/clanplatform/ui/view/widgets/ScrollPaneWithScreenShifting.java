package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * ScrollPane that can also shift a root actor vertically when scrolled past its end.
 */
public class ScrollPaneWithScreenShifting extends ImprovedScrollPane {

    private static final String LOG_TAG = ScrollPaneWithScreenShifting.class.getSimpleName();

    /**
     * Emits true when the root actor hits the full shift distance. Emits false when it moves back
     * down or scrollToTop runs.
     */
    PublishSubject<Boolean> onOverScrollEvent = PublishSubject.create();

    /**
     * Distance for whole screen shift
     */
    private float yShiftDistance = 0f;

    /**
     * Actor that will shift
     */
    private Actor rootController;

    /**
     * @param actor          widget to scroll
     * @param rootController actor to shift
     */
    public ScrollPaneWithScreenShifting(Actor actor, Actor rootController) {
        super(actor);
        this.rootController = rootController;
    }

    /**
     * Shift the whole screen as well as scroll the pane if need.
     */
    private void wholeScreenShift() {
        // Shifting is off while the distance is 0 or there is no root actor.
        if (yShiftDistance == 0 || rootController == null)
            return;

        //root controller is below max shift distance
        //and scroll is greater than max scroll
        if (rootController.getY() < yShiftDistance && getScrollY() > getMaxY()) {

            //overscroll past the max scroll
            float delta = getScrollY() - getMaxY();

            //move controller up
            rootController.moveBy(0, delta);

            //clamp controller to max shift distance
            if (rootController.getY() > yShiftDistance) {
                rootController.setY(yShiftDistance);
                onOverScrollEvent.onNext(true);
            }

            setScrollY(getMaxY());

            // Re-enters act with a one-second delta so the smoothed scroll catches up with the
            // pinned value in the same frame.
            act(1);

            //panning down while root controller is shifted up
        } else if (rootController.getY() > 0 && getScrollY() < 0 && isPanning()) {
            //overscroll below zero
            float delta = getScrollY();

            //move controller down
            rootController.moveBy(0, delta);

            if (rootController.getY() < 0)
                rootController.setY(0);

            setScrollY(0);

            act(10);
            onOverScrollEvent.onNext(false);

            //not panning, root controller shifted up and scroll is below zero
        } else if (rootController.getY() > 0 && getScrollY() < -2 && !isPanning()) {
            scrollToTop();
            act(1);
        }
    }

    @Override
    public void act(float delta) {
        // The parent updates first so the scroll values reflect this frame before shifting.
        super.act(delta);
        wholeScreenShift();
    }

    public Observable<Boolean> getOverScrollObservable(){
        return onOverScrollEvent;
    }

    /**
     * Returns how much should be shifted.
     */
    public float getYShiftDistance() {
        return yShiftDistance;
    }

    /**
     * Scrolls vertical scroll to top. If there is rootController it is moved back to origin with animation.
     */
    public void scrollToTop() {
        setScrollY(0);
        if (rootController != null)
            rootController.addAction(Actions.moveTo(0, 0, 0.3f, Interpolation.pow3Out));
        onOverScrollEvent.onNext(false);
    }

    /**
     * Sets how much should be shifted.
     *
     * @param yShiftDistance how much to shift.
     */
    public void setYShiftDistance(float yShiftDistance) {
        this.yShiftDistance = yShiftDistance;
    }
}
