package com.torromex.base.interfaces;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Requesters act as keys: a caller must remove the same object it added, or the loader stays
 * shown.
 */
public interface ILoaderHelper {
    /**
     * Add requester. Loader will be shown until all requester will be removed. Allows null value
     */
    void addRequester(Object requester);

    /**
     * Remove requester. Allows null value
     */
    void removeRequester(Object requester);

    /**
     * Return true if requester manager contains requester. Logic to return is absent if requester is null
     */
    boolean containsRequester(Object requester);

    /**
     * @return loader object for adding to game
     */
    Actor getLoaderActor();
}
