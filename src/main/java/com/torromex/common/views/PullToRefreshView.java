/*
 * Wraps a ScrollPane in a group with a spinning loader image and turns an over-pull at the top
 * into a refresh request. A drag listener records the pane's scrollY; on release, if that value is
 * below reactOffset and no refresh is running, the state moves to Showing, which calls
 * onUpdateStarted and starts the show animation. Subclasses do their work in that hook and call
 * stopUpdate when done, which hides the loader. State changes made while an animation runs are
 * applied when it finishes, through checkAnimations.
 */
package com.torromex.common.views;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

public class PullToRefreshView extends Group {

    private Actor loaderActor;
    /**
     * Pull threshold in scrollY units; a release counts only when scrollY is below it, e.g. -25
     * triggers with the default -20 while -15 does not.
     */
    private float reactOffset = -20f;
    private RecycleState state = RecycleState.Hided;
    private float currentOffset = 0;
    /**
     * True while a show or hide animation runs; checkAnimations does nothing then.
     */
    private boolean isAnimated = false;

    public PullToRefreshView(final ScrollPane content, AssetManager assetManager) {
        setTouchable(Touchable.childrenOnly);

        content.setFillParent(true);
        addActor(content);

        createLoader(assetManager);

        content.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);

                currentOffset = content.getScrollY();
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);

                if (!isActive() && currentOffset < reactOffset) {
                    setState(RecycleState.Showing);
                }

                // Reset just above the threshold so a later release with no drag events in between
                // cannot trigger again.
                currentOffset = reactOffset + 1;
            }
        });

        checkAnimations();
    }

    /**
     * Brings the loader in line with state unless an animation is running; each animation's last
     * step calls this again, so stopUpdate during the show animation leaves state Hiding, the show
     * does not mark Showed, and the hide animation then starts.
     */
    private void checkAnimations() {
        if (!isAnimated) {
            switch (state) {
                case Hided:
                    loaderActor.setVisible(false);
                    break;
                case Showed:
                    loaderActor.setVisible(true);
                    break;
                case Showing:
                    startShowAnimation();
                    break;
                case Hiding:
                    startHideAnimation();
                    break;
            }
        }
    }

    /**
     * Needs the default sprite atlas already loaded in the AssetManager, since get throws
     * otherwise.
     */
    private void createLoader(AssetManager assetManager) {
        TextureAtlas textureAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        loaderActor = new Image(textureAtlas.findRegion("spinner"));
        ScaleHelper.setSize(loaderActor, 40, 40);

        // The group has no size yet here, so sizeChanged repeats this positioning.
        loaderActor.setPosition(getWidth() / 2f, getHeight() - ScaleHelper.scale(20), Align.top);
        loaderActor.setOrigin(Align.center);
        // The rotation runs for the actor's whole life; visibility alone decides whether it is
        // seen.
        loaderActor.addAction(Actions.forever(Actions.rotateBy(-360, 3f)));
        loaderActor.setTouchable(Touchable.disabled);

        addActor(loaderActor);
    }

    private boolean isActive() {
        boolean result = false;

        switch (state) {
            case Showed:
            case Showing:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    private void startHideAnimation() {
        isAnimated = true;

        loaderActor.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.3f, Interpolation.bounceIn),
                Actions.run(() -> {
                    // Only settle on Hided if no other state was set during the animation.
                    if (state == RecycleState.Hiding) {
                        state = RecycleState.Hided;
                    }

                    isAnimated = false;
                    loaderActor.setVisible(false);
                    checkAnimations();
                })
        ));
    }

    private void startShowAnimation() {
        isAnimated = true;

        loaderActor.setScale(0, 0);
        loaderActor.setVisible(true);
        loaderActor.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut),
                Actions.run(() -> {
                    if (state == RecycleState.Showing) {
                        state = RecycleState.Showed;
                    }

                    isAnimated = false;
                    checkAnimations();
                })
        ));
    }

    /**
     * Hook called each time the state changes to Showing, before the show animation starts; empty
     * here.
     */
    protected void onUpdateStarted() {

    }

    public void setReactOffset(float reactOffset) {
        this.reactOffset = reactOffset;
    }

    /**
     * Setting the current state again is ignored, so the hook and animations fire only on a real
     * change.
     */
    public void setState(RecycleState state) {
        if (this.state != state) {
            this.state = state;

            if (this.state == RecycleState.Showing) {
                onUpdateStarted();
            }

            checkAnimations();
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        loaderActor.setPosition(getWidth() / 2f, getHeight() - ScaleHelper.scale(20), Align.top);
    }

    /**
     * Starts hiding only from Showing or Showed; otherwise does nothing.
     */
    public void stopUpdate() {
        if (isActive()) {
            setState(RecycleState.Hiding);
        }
    }

    private enum RecycleState {
        Hided,
        Showing,
        Showed,
        Hiding
    }

}
