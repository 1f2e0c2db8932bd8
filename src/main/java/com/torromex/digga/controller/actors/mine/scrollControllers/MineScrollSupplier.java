/*
 * Pools scroll views for the mine. fullInit creates every view up front and puts it in a buffer. A
 * view moves onto the group once enough scroll height has passed, and back to the buffer after it
 * scrolls past a threshold. The controller drives this through actWithHeight with each scroll
 * step. Removal runs before appearance, so views freed in a step can be reused in the same step.
 * Subclasses decide view creation, pool size and spacing, and may hook placement through
 * onViewAdded or moveViewToScreen.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.common.ScaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is supposed to give mine scroll correct views to generate it. It generally delegates
 * working with removing and adding views.
 */
abstract class MineScrollSupplier extends Group {

    private static final String LOG_TAG = MineScrollSupplier.class.getSimpleName();

    private MineScrollerController scrollerController;

    /**
     * allViews holds every created view; each is in either bufferedViews (off the group) or
     * showedViews (on the group, in order of placement).
     */
    private List<Actor>
            allViews,
            bufferedViews,
            showedViews;

    private static final float MIN_REMOVE_HEIGHT_OFFSET = 100;
    private static final float ITEM_APPEAR_ADD_OFFSET = 500;

    /**
     * Countdowns of scroll height left before the next placement and the next removal scan.
     */
    private float heightToAppear;
    private float heightToRemoval;

    MineScrollSupplier(MineScrollerController mineScrollerController, boolean makeFullInit) {
        this.allViews = new ArrayList<>();
        this.scrollerController = mineScrollerController;

        // Subclasses pass false and call fullInit at the end of their own constructors, after
        // their fields are set, since createView may need them.
        if (makeFullInit) {
            fullInit();
        }
    }

    private void checkForViewAppear(float remainsHeight) {
        if (isAutoAppearEnabled()) {
            // Example: heightToAppear 30, step 100, spacing 50: the first pass leaves 70 and
            // places a view there, the second leaves 20 and places one, then 50 - 20 = 30 is left
            // to the next.
            while (heightToAppear < remainsHeight) {
                remainsHeight -= heightToAppear;
                heightToAppear = 0;
                updateHeightToAppearance();

                // If the remaining height lies beyond the supplier's bounds y plus 500 scaled
                // units, no view is placed, but the distance is still counted.
                if (remainsHeight < scrollerController.getBoundsForSupplier().y + ScaleHelper.scale(ITEM_APPEAR_ADD_OFFSET)) {
                    moveViewToScreen(getNextView(), remainsHeight);
                }
            }

            heightToAppear -= remainsHeight;
        }
    }

    private void checkForViewRemoval(float remainsHeight) {
        // The scan runs only once the removal countdown is used up, not on every step.
        if (heightToRemoval < remainsHeight) {
            float currentHeightForSupplier = scrollerController.getCurrentHeightForSupplier();
            float sourceOffset = scrollerController.getBoundsForSupplier().y;

            // Views are checked oldest first, and the scan stops at the first one whose y is still
            // below the current height plus bounds y, so later views are not tested.
            while (showedViews.size() > 0) {
                Actor view = showedViews.get(0);
                if (view.getY() < currentHeightForSupplier + sourceOffset) {
                    break;
                }
                moveViewToBuffer(view);
            }

            updateHeightToRemove();
        }

        heightToRemoval -= remainsHeight;
    }

    private void moveViewToBuffer(Actor view) {
        removeActor(view);
        bufferedViews.add(view);
        showedViews.remove(view);
    }

    private void updateHeightToAppearance() {
        heightToAppear += getHeightToNextAppearance();
    }

    private void updateHeightToRemove() {
        heightToRemoval += getHeightToNextRemoval();
    }

    protected abstract Actor createView();

    protected void fullInit() {
        int viewCount = getViewBufferSize();

        for (int i = 0; i < viewCount; i++) {
            allViews.add(createView());
        }

        bufferedViews = new ArrayList<>(allViews);

        // Both lists are null until fullInit runs, so it must run once before actWithHeight.
        showedViews = new ArrayList<>(allViews.size());
    }

    protected Rectangle generateViewBounds(float remainsHeight, float width, float height) {
        float defaultY = scrollerController.getDefaultCreatePosition().y;
        float currentHeightForSupplier = scrollerController.getCurrentHeightForSupplier();
        // Example: default y 800, current height 300, remaining 20 and view height 40 give y = 800
        // - 300 + 20 - 40 = 480.
        float y = defaultY - currentHeightForSupplier + remainsHeight - height;
        // x is random within the parent's width minus the view's width, so the supplier must
        // already have a parent.
        float x = MathUtils.random() * (getParent().getWidth() - width);

        return new Rectangle(x, y, width, height);
    }

    void actWithHeight(float height) {
        float sourceOffset = scrollerController.getBoundsForSupplier().y;

        // The step is capped at the supplier's bounds y, so one call takes at most that much off
        // both countdowns.
        if (height > sourceOffset) {
            height = sourceOffset;
        }

        checkForViewRemoval(height);
        checkForViewAppear(height);
    }

    protected Iterable<Actor> getAllViews() {
        return allViews;
    }

    protected float getHeightToAppear() {
        return heightToAppear;
    }

    protected abstract float getHeightToNextAppearance();

    protected float getHeightToNextRemoval() {
        // At least 100 scaled units between removal scans.
        return Math.max(scrollerController.getHeightForRemovalCheck(), ScaleHelper.scale(MIN_REMOVE_HEIGHT_OFFSET));
    }

    protected MineScrollerController getMineScrollerController() {
        return scrollerController;
    }

    protected Actor getNextView() {
        // Null when every view is on screen; the buffer is used first in, first out, since
        // returned views go to its end.
        return bufferedViews.size() == 0 ? null : bufferedViews.get(0);
    }

    protected abstract int getViewBufferSize();

    protected boolean isAutoAppearEnabled() {
        return true;
    }

    protected void moveViewToScreen(Actor view, float remainsHeight) {
        if (view != null) {
            Rectangle bounds = generateViewBounds(remainsHeight, view.getWidth(), view.getHeight());

            view.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            // onViewAdded runs after the bounds are set but before the view joins the group.
            onViewAdded(view);
            addActor(view);
            showedViews.add(view);
            bufferedViews.remove(view);
        }
    }

    protected void onViewAdded(Actor view) {

    }

    protected void setHeightToAppear(float heightToAppear) {
        this.heightToAppear = heightToAppear;
    }

    /**
     * Moves only shown views; buffered views get fresh bounds when they are placed.
     */
    public void shiftViews(float xDiff, float yDiff) {
        for (Actor view : showedViews) {
            view.setPosition(
                    view.getX() + xDiff,
                    view.getY() + yDiff);
        }
    }
}
