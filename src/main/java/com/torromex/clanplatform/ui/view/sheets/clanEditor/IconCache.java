/*
 * Tracks one icon download: the drawable once it arrives, a loading flag, and a set of waiting
 * callbacks. Requesters register callbacks while a load runs. setDrawable or onLoadFailed then
 * clears the flag, notifies every registered callback of the matching kind, and empties the set,
 * so each callback is dropped after it is notified.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.HashSet;
import java.util.Set;

public class IconCache {
    static class LoadingCallback {
        final Action<IconCache> onSuccess;
        final Runnable onError;


        LoadingCallback(Action<IconCache> onSuccess, Runnable onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

    }

    /**
     * LoadingCallback does not override equals, so the set only rejects re-adding the same
     * instance. Two callbacks wrapping the same actions are both kept.
     */
    private Set<LoadingCallback> callbacks = new HashSet<>();
    private Drawable drawable;

    private boolean onLoading;

    private void notifyAboutError() {
        for (LoadingCallback callback : callbacks) {
            DelegateHelper.run(callback.onError);
        }

        // Clearing after notification means later completions don't call these callbacks again
        // unless they are re-registered.
        callbacks.clear();
    }

    private void notifyAboutSuccess() {
        for (LoadingCallback callback : callbacks) {
            DelegateHelper.invoke(callback.onSuccess, this);
        }

        callbacks.clear();
    }

    private void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    boolean addCallback(LoadingCallback callback) {
        if (callback == null) return false;

        // Returns false for null or for an instance that is already registered.
        return callbacks.add(callback);
    }

    Drawable getDrawable() {
        return drawable;
    }

    boolean isHasCache() {
        return drawable != null;
    }

    boolean isOnLoading() {
        return onLoading;
    }

    /**
     * Must be called when the loading fails.
     */
    void onLoadFailed() {
        setOnLoading(false);
        notifyAboutError();
    }

    boolean removeCallback(LoadingCallback callback) {
        return callbacks.remove(callback);
    }

    /**
     * Success is reported even when the given drawable is null, so listeners must check
     * getDrawable themselves.
     */
    void setDrawable(Drawable setDrawable) {
        this.drawable = setDrawable;
        setOnLoading(false);
        notifyAboutSuccess();
    }

    void setLoadingActive() {
        setOnLoading(true);
    }

}
