/*
 * Gives the clan UI the game's Loader. The constructor generates a new loader actor at the given
 * size, then keeps Loader.getInstance() for requester tracking. getLoaderActor returns the actor
 * from generateNewInstance, and every requester call is forwarded to the kept Loader.
 */
package com.torromex.digga.clans;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.digga.controller.actors.loader.Loader;

public class ClansLoaderProvider implements ILoaderHelper {

    private Loader loader;
    private Actor loaderActor;

    public ClansLoaderProvider(float width, float height, AssetManager assetManager) {
        // generateNewInstance runs before getInstance is read, so the stored loader is fetched
        // after the new actor exists.
        loaderActor = Loader.generateNewInstance(width, height, assetManager);
        loader = Loader.getInstance();
    }

    @Override
    public void addRequester(Object requester) {
        loader.addRequester(requester);
    }

    @Override
    public void removeRequester(Object requester) {
        loader.removeRequester(requester);
    }

    @Override
    public Actor getLoaderActor() {
        return loaderActor;
    }

    @Override
    public boolean containsRequester(Object object) {
        return loader.containsRequester(object);
    }
}
