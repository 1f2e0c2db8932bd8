/*
 * Builds a full-screen loading overlay, a translucent light background with a spinning icon, and
 * fades it in or out based on who is currently asking for it. Callers register and unregister
 * requester objects. The overlay shows while at least one requester remains and hides once the set
 * is empty. A four-value state machine keeps fades from overlapping, and each fade re-checks the
 * set when it ends, so changes made mid-fade are applied afterwards.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;

import java.util.HashSet;
import java.util.Set;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class BaseLoaderHelper implements ILoaderHelper {

    private Group root;
    /**
     * Cycles Hided, OnShowing, Showed, OnHiding and back to Hided. Only the Hided and Showed
     * states start a new fade.
     */
    private LoaderState state = LoaderState.Hided;

    /**
     * A set, so adding one requester twice counts once and a single remove drops it.
     */
    private Set<Object> loaderRequesters = new HashSet<>();

    public BaseLoaderHelper(ITextureHelper textureHelper, IScaleHelper scaleHelper) {
        float w = scaleHelper.getGameWidth();
        float h = scaleHelper.getGameHeight();

        root = new Group();
        root.setSize(w, h);

        Image bg = new Image(textureHelper.white());
        bg.setColor(new Color(0.9f, 0.9f, 0.9f, 0.9f));
        bg.setFillParent(true);
        root.addActor(bg);

        Image spinner = new Image(textureHelper.getDefaultAtlas().findRegion("spinner"));
        scaleHelper.setSize(spinner, 40, 40);
        spinner.setPosition(w / 2, h / 2, Align.center);
        spinner.setOrigin(Align.center);
        // One full turn every 2 seconds, repeated for as long as the actor runs actions.
        spinner.addAction(forever(rotateBy(360, 2)));
        root.addActor(spinner);

        root.setVisible(false);

        checkState();
    }

    /**
     * Brings the overlay in line with the requester set. A change during a fade is not acted on at
     * once; the fade's completion calls this again. For example, a remove during fade-in lets the
     * overlay reach Showed and then start hiding.
     */
    private void checkState() {
        if (loaderRequesters.isEmpty()) {
            if (state == LoaderState.Showed) {
                hide();
            }
        } else {
            if (state == LoaderState.Hided) {
                show();
            }
        }
    }

    private void hide() {
        if (state == LoaderState.Showed) {
            state = LoaderState.OnHiding;
            root.addAction(sequence(
                    alpha(0, 0.1f),
                    run(() -> {
                        root.setVisible(false);
                        state = LoaderState.Hided;

                        checkState();
                    })
            ));
        }
    }

    private void show() {
        if (state == LoaderState.Hided) {
            state = LoaderState.OnShowing;
            // Alpha is reset to 0 so the 0.1 s fade starts from fully transparent.
            root.getColor().a = 0;
            root.setVisible(true);
            // These actions advance only while root is being acted on, for example as part of a
            // Stage. Until then the state stays in its transitional value.
            root.addAction(sequence(
                    alpha(1, 0.1f),
                    run(() -> {
                        state = LoaderState.Showed;

                        checkState();
                    })
            ));
        }
    }

    @Override
    public void addRequester(Object requester) {
        // Posted to the render thread, so the set changes on a later frame rather than during this
        // call.
        Gdx.app.postRunnable(() -> {
            loaderRequesters.add(requester);
            checkState();
        });
    }

    @Override
    public boolean containsRequester(Object requester) {
        return loaderRequesters.contains(requester);
    }

    @Override
    public Actor getLoaderActor() {
        return root;
    }

    @Override
    public void removeRequester(Object requester) {
        Gdx.app.postRunnable(() -> {
            loaderRequesters.remove(requester);
            checkState();
        });
    }

    private enum LoaderState {
        Hided, OnShowing, Showed, OnHiding
    }

}
