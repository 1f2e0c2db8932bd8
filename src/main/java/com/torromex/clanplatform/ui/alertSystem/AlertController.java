/*
 * Base class for alerts shown by the container. It registers itself with the back-press manager on
 * construction and unregisters on dispose. It routes close requests back to the container. The
 * container calls setAlert, which runs the subclass's updateView, and calls startWork once the
 * fade-in ends.
 */
package com.torromex.clanplatform.ui.alertSystem;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.clanplatform.ui.ClansCore;

public abstract class AlertController extends Group implements Disposable, IBackPressListener {

    private ClanAlert alert;
    private AlertContainerController rootController;

    /**
     * The given actor must be the alert container.
     */
    public AlertController(Actor rootActor) {
        // Casts to the container class, so any other actor type throws ClassCastException.
        this((AlertContainerController)rootActor);
    }

    protected AlertController(AlertContainerController rootController) {
        this.rootController = rootController;
        ClansCore.getInstance().getResourceManager().getBackPressManager().addBackPressListener(this);
    }

    protected void closeRequest() {
        // Overrides call super first to start the fade-out, then do their own work.
        rootController.closeAlert(this);
    }

    @Override
    public void dispose() {
        // Detaches the alert from alertRoot before it stops listening for back presses.
        remove();
        ClansCore.getInstance().getResourceManager().getBackPressManager().removeBackPressListener(this);
    }

    protected ClanAlert getAlert() {
        return alert;
    }

    protected AlertContainerController getRootController() {
        return rootController;
    }

    protected void onAlertSet() {
        updateView();
    }

    @Override
    public boolean onBackPressed() {
        // A back press closes the alert, and returning true marks the press as handled.
        closeRequest();
        return true;
    }

    void setAlert(ClanAlert alert) {
        this.alert = alert;
        onAlertSet();
    }

    /**
     * Hook run once the fade-in ends. It does nothing by default.
     */
    protected void startWork() {

    }

    protected abstract void updateView();
}
