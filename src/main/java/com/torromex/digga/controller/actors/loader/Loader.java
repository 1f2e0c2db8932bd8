/*
 * Shows a full-screen overlay with a spinning image for as long as at least one requester is
 * registered. Callers add and remove requesters, and those changes are applied later on the render
 * thread through posted runnables. A four-state machine fades the overlay in or out over 0.1
 * seconds. After each fade finishes, it re-checks the requester set so that changes made mid-fade
 * still take effect. Only one instance exists at a time, and building a new one unloads the
 * previous texture and actor.
 */
package com.torromex.digga.controller.actors.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.CoreManager;

import java.util.HashSet;
import java.util.Set;

public class Loader implements BackPressListener {
    private static Loader INSTANCE;

    private String loaderTextureName;
    private AssetManager assetManager;

    private Group root;
    private LoaderState state = LoaderState.Hided;
    /**
     * A hash set counts the same requester only once, so one removal clears it however many times
     * it was added.
     */
    private Set<Object> loaderRequesters = new HashSet<Object>();

    private enum LoaderState {
        Hided,
        OnShowing,
        Showed,
        OnHiding
    }

    private Loader(final float width, final float height, AssetManager assetManager) {
        this.assetManager = assetManager;

        root = new Group();
        root.setSize(width, height);

        Image backgroundImage = new Image(TextureHelper.fromColor(new Color(0.9f, 0.9f, 0.9f, 0.9f)));
        backgroundImage.setFillParent(true);
        root.addActor(backgroundImage);

        loaderTextureName = String.format("sprites/%s/spinner.png", ScaleHelper.getScaleType().getFolderName());
        assetManager.load(loaderTextureName, Texture.class);

        // finishLoading blocks until every queued asset is loaded, including the spinner texture
        // needed on the next line.
        assetManager.finishLoading();
        Image backImage = new Image(assetManager.get(loaderTextureName, Texture.class));
        ScaleHelper.setSize(backImage, 40, 40);
        backImage.setPosition(width / 2, height / 2, Align.center);
        backImage.setOrigin(Align.center);
        // The origin is centered first, so the spinner turns about its middle, one full turn every
        // two seconds.
        backImage.addAction(Actions.forever(Actions.rotateBy(360, 2f)));
        root.addActor(backImage);

        root.setVisible(false);

        checkState();
    }

    /**
     * This is called after each fade completes as well as after each requester change, because
     * show and hide ignore calls made while a fade is running.
     */
    private void checkState() {
        if(loaderRequesters.isEmpty()) {
            if (state == LoaderState.Showed)
                hide();
        } else {
            if (state == LoaderState.Hided)
                show();
        }
    }

    /**
     * Callers must add the returned root actor to their stage; getInstance returns null until this
     * has run once.
     */
    public static Actor generateNewInstance(float width, float height, AssetManager assetManager) {
        if(INSTANCE != null)
            INSTANCE.unload();

        INSTANCE = new Loader(width, height, assetManager);

        return INSTANCE.root;
    }

    public static Loader getInstance() {
        return INSTANCE;
    }

    private void hide() {
        if (state == LoaderState.Showed) {
            state = LoaderState.OnHiding;
            // Visibility is turned off only after the fade-out, and the later checkState call
            // shows the overlay again if a requester arrived during the fade.
            root.addAction(Actions.sequence(Actions.alpha(0f, .1f),
                    Actions.run(() -> {
                        root.setVisible(false);
                        state = LoaderState.Hided;
                        checkState();
                    })));
        }
    }

    private void show() {
        if (state == LoaderState.Hided) {
            state = LoaderState.OnShowing;
            // Alpha is reset to zero before the overlay becomes visible, so the fade always starts
            // from transparent instead of flashing at full opacity.
            root.getColor().a = 0f;
            root.setVisible(true);
            root.addAction(Actions.sequence(Actions.alpha(1f, .1f),
                    Actions.run(() -> {
                        state = LoaderState.Showed;
                        checkState();
                    })));
        }
    }

    private void unload() {
        assetManager.unload(loaderTextureName);
        root.remove();
    }

    public void addRequester(Object requester) {
        CoreManager.getInstance().getBackPressManager().addBackPressListener(this);
        // The set is only changed inside posted runnables on the render thread, so callers on
        // other threads never touch it or the actors directly.
        Gdx.app.postRunnable(() ->{
            loaderRequesters.add(requester);
            checkState();
        });
    }

    public boolean containsRequester(Object requester) {
        // This reflects only the additions and removals whose posted runnables have already run.
        return loaderRequesters.contains(requester);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back presses while the overlay is registered as a listener.
        return true;
    }

    public void removeRequester(Object requester) {
        CoreManager.getInstance().getBackPressManager().removeBackPressListener(this);
        Gdx.app.postRunnable(() -> {
            loaderRequesters.remove(requester);
            checkState();
        });
    }
}
