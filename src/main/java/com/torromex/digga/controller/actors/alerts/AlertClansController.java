/*
 * Hosts a clan screen from ClansCore as a full-container alert: it sizes itself to the container,
 * builds the clan controller at that size, shows it on each updateView, and forwards its close
 * request to the alert's closeRequest.
 */
package com.torromex.digga.controller.actors.alerts;

import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.ClanController;

public class AlertClansController extends AlertController {

    private ClanController clanController;

    protected AlertClansController(AlertContainerController alertsController) {
        super(alertsController);
        setSize(alertsController.getWidth(), alertsController.getHeight());

        clanController = ClansCore.getInstance().createClanController(getWidth(), getHeight());
        clanController.setClanControllerListener(new ClanControllerListener());
        addActor(clanController);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The clan controller is created here, so it is disposed here after the alert's own
        // cleanup.
        clanController.dispose();
    }

    @Override
    protected void updateView() {
        clanController.show();
    }

    // region Other classes
    private class ClanControllerListener implements ClanController.ClanControllerListener {

        @Override
        public void onCloseRequest() {
            AlertClansController.this.closeRequest();
        }
    }
    // endregion
}
