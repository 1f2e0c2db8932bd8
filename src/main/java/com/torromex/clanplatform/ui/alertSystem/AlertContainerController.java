/*
 * Hosts one alert at a time for AlertSystem. It pulls queued ClanAlert entries through
 * getNextAlert and builds the controller that matches the alert's kind. It fades the controller in
 * over 0.2 s, and on close it fades it out, disposes it and pulls the next one. This class and
 * AlertSystem both track the current alert, so hideCurrentAlert clears both before the next alert
 * is requested. The container's touchability is switched so that input is blocked while an alert
 * fades in and goes only to its children once the alert is ready.
 */
package com.torromex.clanplatform.ui.alertSystem;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.torromex.clanplatform.ui.alertSystem.alerts.ChangeClanSymbolAlertController;
import com.torromex.clanplatform.ui.alertSystem.alerts.PopupYesNoAlertController;
import com.torromex.clanplatform.ui.alertSystem.alerts.UserMenuAlertController;

class AlertContainerController extends Group {

    private static final float TIME_TO_UNLOAD_ALERT_ATLAS = 10f;

    private boolean atlasCreated = true;
    private float timeToUnloadAtlas;

    private AlertSystem alertSystem;
    private AssetManager assetManager;
    private Group alertRoot;
    /**
     * Non-null while an alert is shown or fading in. It is cleared at the start of a close, before
     * the fade-out ends.
     */
    private AlertController currentAlertController;

    public AlertContainerController(AlertSystem alertSystem, AssetManager assetManager) {
        this.alertSystem = alertSystem;
        this.assetManager = assetManager;
        // Starts untouchable so the empty overlay never swallows input.
        setTouchable(Touchable.disabled);
        alertRoot = new Group();
        alertRoot.setTouchable(Touchable.childrenOnly);
        alertRoot.setSize(getWidth(), getHeight());
        addActor(alertRoot);
        // AlertSystem fills its queue field before building this container, so the queue is still
        // empty here and this call finds nothing to show.
        tryToShowNextAlert();
    }

    /**
     * Maps an alert kind to its controller. A kind with no case yields null, and showAlert then
     * adds nothing to alertRoot.
     */
    private AlertController createAlertController(ClanAlert alert) {
        AlertController alertController;
        switch (alert.kind) {

            case PopupYesNo:
                alertController = new PopupYesNoAlertController(this, assetManager);
                break;
            case UserMenu:
                alertController = new UserMenuAlertController(this, assetManager);
                break;
            case ChangeClanSymbol:
                alertController = new ChangeClanSymbolAlertController(this);
                break;
            default:
                alertController = null;
        }
        return alertController;
    }

    private boolean hasActiveAlert() {
        return currentAlertController != null;
    }

    private void hideCurrentAlert(boolean immediately) {
        AlertController alertController = currentAlertController;
        // Cleared first so that closeAlert and tryToShowNextAlert see no active alert. A second
        // close request from the same controller then does nothing.
        currentAlertController = null;
        alertSystem.closeCurrentAlert();
        if (!hasActiveAlert()) {
            setTouchable(Touchable.disabled);
        }
        // An immediate close disposes and moves on in the same call. Otherwise the next alert
        // waits until the 0.2 s fade-out has finished.
        if (immediately) {
            alertController.dispose();
            tryToShowNextAlert();
        } else {
            alertController.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.run(() -> {
                alertController.dispose();
                tryToShowNextAlert();
            })));
        }
    }

    private void showAlert(ClanAlert alert) {
        if (alert == null) {
            return;
        }
        // Fully touchable during the fade-in, so taps hit the container itself and reach neither
        // the screen beneath nor the half-shown alert.
        setTouchable(Touchable.enabled);
        currentAlertController = createAlertController(alert);
        if (currentAlertController != null) {
            // setAlert runs updateView, so the controller builds its content before it joins
            // alertRoot.
            currentAlertController.setAlert(alert);
            alertRoot.addActor(currentAlertController);
            // The local copy lets the lambda act on this controller even if the field changes
            // before the fade ends.
            AlertController alertController = currentAlertController;
            alertController.setTouchable(Touchable.disabled);
            alertController.getColor().a = 0f;
            // After the 0.2 s fade-in, the alert takes input, the container passes touches only to
            // its children, and startWork runs.
            alertController.addAction(Actions.sequence(Actions.alpha(1, 0.2f), Actions.run(() -> {
                alertController.setTouchable(Touchable.enabled);
                setTouchable(Touchable.childrenOnly);
                alertController.startWork();
            })));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (atlasCreated && !hasActiveAlert()) {
            timeToUnloadAtlas -= delta;
            if (timeToUnloadAtlas <= 0f) {
                atlasCreated = false;
            }
        }
    }

    void closeAlert(AlertController controller) {
        // The default close fades out before disposing.
        closeAlert(controller, false);
    }

    void closeAlert(AlertController controller, boolean immediately) {
        // The identity check drops requests from controllers that are no longer current, such as a
        // second tap during fade-out.
        if (controller == currentAlertController) {
            hideCurrentAlert(immediately);
        }
    }

    /**
     * Used by AlertSystem.reset. It hides the alert without a fade.
     */
    void closeCurrentAlert() {
        if (currentAlertController != null) {
            hideCurrentAlert(true);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Keeps alertRoot the same size as the container.
        alertRoot.setSize(getWidth(), getHeight());
    }

    /**
     * Called after each enqueue and after each alert is disposed. It does nothing while an alert
     * is current, so alerts appear one after another in queue order.
     */
    void tryToShowNextAlert() {
        if (currentAlertController == null) {
            ClanAlert alert = alertSystem.getNextAlert();
            if (alert != null) {
                showAlert(alert);
            }
        }
    }
}
