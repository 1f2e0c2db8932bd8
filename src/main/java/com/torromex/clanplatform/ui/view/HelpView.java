/*
 * Slides a panel vertically in and out of place with a small state machine: show and hide calls
 * only record a requested state, and tryToStartAction starts an animation when none is running.
 * Each 0.3-second move ends in a run action that clears the request it fulfilled, sets the resting
 * state and calls tryToStartAction again, so a request made mid-animation runs afterwards.
 * Subclasses supply the content; the listener hears state changes made through setState.
 */
package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class HelpView extends Group {
    private State state = State.undefined;
    private State requestedState = State.undefined;
    private StateListener stateListener;

    private final static float HEIGHT = 54f;

    /**
     * Shown or currently showing panels ignore further show calls in either direction, so a show
     * never replaces the current direction.
     */
    private boolean canIgnoreShowRequest() {
        return State.showedFromTop == state
                || State.showedFromBottom == state
                || State.showingFromTop == state
                || State.showingFromBottom == state;
    }

    private boolean isHidingNow() {
        return State.hidingToBottom == state
                || State.hidingToTop == state;
    }

    private boolean isShowingNow() {
        return State.showingFromBottom == state
                || State.showingFromTop == state;
    }

    /**
     * Notifies only on real changes; the completion callbacks assign state directly, so the
     * listener is told about the showing and hiding states but not showedFromTop, showedFromBottom
     * or hided.
     */
    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                stateListener.onStateChanged(this.state);
            }
        }
    }

    private void startHiding(final State newState) {
        float yToHide;
        if (State.hidingToTop == newState) {
            // Moves two heights away; with a height of 54 the panel ends at y 108 above or -108
            // below, outside its own bounds.
            yToHide = getHeight() * 2;
        } else {
            yToHide = -getHeight() * 2;
        }

        setState(newState);

        addAction(
                Actions.sequence(
                        Actions.moveTo(0, yToHide, 0.3f, Interpolation.pow2In),
                        Actions.run(() -> {
                            // A request still pending is kept; for example a show made during this
                            // hide differs from the hiding state and starts once state is hided.
                            if (HelpView.this.state == requestedState) {
                                requestedState = State.undefined;
                            }
                            HelpView.this.state = State.hided;
                            tryToStartAction();
                        })));
    }

    private void startShowing(final State newState) {
        if (State.showingFromBottom == newState) {
            // Jumps to the off-screen side first so the panel slides in from the requested
            // direction to y 0.
            setY(-getHeight() * 2);
        } else {
            setY(getHeight() * 2);
        }

        setState(newState);

        addAction(
                Actions.sequence(
                        Actions.moveTo(0, 0, 0.3f, Interpolation.pow2Out),
                        Actions.run(() -> {
                            if (HelpView.this.state == requestedState) {
                                requestedState = State.undefined;
                            }
                            if (State.showingFromBottom == newState) {
                                HelpView.this.state = State.showedFromBottom;
                            } else {
                                HelpView.this.state = State.showedFromTop;
                            }
                            tryToStartAction();
                        })));
    }

    private void tryToStartAction() {
        // Nothing starts while a move runs; the request waits for the run action at the end of
        // that move.
        if (!isShowingNow() && !isHidingNow() && State.undefined != requestedState) {
            if (State.showingFromTop == requestedState ||
                    State.showingFromBottom == requestedState) {
                startShowing(requestedState);
            } else if (State.hidingToTop == requestedState ||
                    State.hidingToBottom == requestedState) {
                startHiding(requestedState);
            }
        }
    }

    public void hide() {
        // Ignored if never shown or already hidden. While hiding, any queued show is dropped.
        if (isHidingNow()) {
            requestedState = state;
        } else if (State.hided != state &&
                State.hidingToBottom != state &&
                State.hidingToTop != state &&
                State.undefined != state) {
            // Hides toward the side it came from; a hide made during showing is queued and starts
            // when the show finishes.
            if (State.showingFromTop == state || State.showedFromTop == state) {
                requestedState = State.hidingToTop;
            } else {
                requestedState = State.hidingToBottom;
            }

            tryToStartAction();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void showFromBottom() {
        if (!canIgnoreShowRequest()) {
            requestedState = State.showingFromBottom;
            tryToStartAction();
        }
    }

    public void showFromTop() {
        if (!canIgnoreShowRequest()) {
            requestedState = State.showingFromTop;
            tryToStartAction();
        }
    }

    public enum State {
        undefined,
        showingFromTop,
        showingFromBottom,
        showedFromTop,
        showedFromBottom,
        hidingToTop,
        hidingToBottom,
        hided
    }

    public interface StateListener {
        void onStateChanged(State state);
    }

}
