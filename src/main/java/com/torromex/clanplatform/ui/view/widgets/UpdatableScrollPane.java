package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Scroll pane with automatic refresh when view scroll to starting or ending position.
 *
 * @see ImprovedScrollPane
 */
public class UpdatableScrollPane extends ScrollPane {

    /**
     * Enum describes direction of fulfilling item.
     */
    public enum Direction {
        toDown,
        toUp
    }
    private static final String LOG_TAG =
            UpdatableScrollPane.class.getSimpleName();

    /**
     * Contains scroll data when panning passed.
     */
    private float lastPanningPosition;
    /**
     * Scroll page count.
     */
    @Deprecated
    protected int page = 1;
    /**
     * The offset of scroll in pixels to call refresh
     * Default value is 40.
     */
    private float refreshOffset = 40;
    /**
     * Is set to true while refresh() or loadNextPage() is in progress; further calls are blocked.
     */
    protected boolean onProcessing = false;

    /**
     * Scrolling direction. If toDown than new items appears on the bottom of list.
     */
    private Direction direction = Direction.toDown;

    /**
     * Is set to true if some panning occurred and need to check every frame
     * that pane reaches refresh limits.
     */
    private boolean needCheckForRefresh = false;

    /**
     * Constructor, just default {@link ScrollPane} constructor.
     *
     * @param widget a widget for pane to scroll stored in it
     */
    public UpdatableScrollPane(Actor widget) {
        super(widget);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While a refresh or load is in progress, no scroll checks are made.
        if (!onProcessing) {
            if (isPanning()) {
                needCheckForRefresh = true;
                // Remembers the scroll from the last panning frame, so the decision is made on
                // release from where the finger let go.
                lastPanningPosition = getScrollY();
            }
            if (direction == Direction.toDown) {
                // Pulled down past the top by more than the offset. With offset 40, a release at
                // -55 refreshes and a release at -30 does nothing.
                if (needCheckForRefresh && lastPanningPosition < -refreshOffset
                        && !isPanning() && !isDragging()) {
                    onProcessing = true;
                    refresh();
                    needCheckForRefresh = false;
                } else if (getScrollY() > getMaxY() && !isPanning() && !isDragging()) {
                    onProcessing = true;
                    loadNextPage();
                    setScrollY(getMaxY());
                }
            } else {
                if (needCheckForRefresh && lastPanningPosition > getMaxY() + refreshOffset
                        && !isPanning() && !isDragging()) {
                    onProcessing = true;
                    refresh();
                    needCheckForRefresh = false;
                } else if (getScrollY() < -refreshOffset
                        && !isPanning() && !isDragging()) {
                    onProcessing = true;
                    loadNextPage();
                    setScrollY(0);
                }
            }

            // Cleared only after the checks above, so the release frame is still evaluated.
            if (!isPanning()) {
                needCheckForRefresh = false;
            }
        }
    }

    /**
     * Resets onProcessing field.
     */
    public void disableProcessing() {
        onProcessing = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }


    /**
     * Gets scroll page count.
     *
     * @return scroll page count.
     */
    @Deprecated
    public int getPage() {
        return page;
    }

    /**
     * Loads next page and calls disableProcessing() function after loading complete.
     */
    public void loadNextPage() {
        // Overrides that load asynchronously should keep the flag set and call disableProcessing
        // when loading completes.
        onProcessing = false;
    }

    /**
     * Calls when you scroll to start position and pane didn't fulfill by items.
     * Purely fires when you dragged list and let go.
     */
    public void refresh() {
        // Smooth scrolling is turned off so the reset position applies at once.
        setSmoothScrolling(false);
        if (direction == Direction.toDown) {
            setScrollY(0);
        } else {
            setScrollY(getMaxY());
        }
        setSmoothScrolling(true);
        // Ends the current touch gesture so children do not receive it after the reset.
        cancelTouchFocus();
    }

    /**
     * Sets UpdatableScrollPane scroll direction.
     * @param direction - UpdatableScrollPane scroll direction
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Sets scroll page count.
     *
     * @param page page count.
     */
    @Deprecated
    public void setPage(int page) {
        this.page = page;
    }
}
