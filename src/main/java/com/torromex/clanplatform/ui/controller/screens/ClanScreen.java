/*
 * Hosts one ClanMainController actor on the base stage and moves the stage camera up and down when
 * the game reports a keyboard height change. The constructor builds the controller first and then
 * subscribes to the keyboard-height stream. dispose tears down the controller and cancels that
 * subscription. The back button and the controller's close request both go through closeScreen,
 * which hides the controller and asks the game connector to open the game screen.
 */
package com.torromex.clanplatform.ui.controller.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.ClanController;
import com.torromex.clanplatform.ui.controller.ClanMainController;
import com.torromex.clanplatform.ui.game.GameConnector;

import rx.Subscription;

/**
 * Main clans screen, containing main components.
 */
@Deprecated
public class ClanScreen extends BaseScreen {
    /**
     * This is set during field initialisation, after the BaseScreen constructor has run, so it
     * holds the camera height before any keyboard shift; every shift is worked out from it.
     */
    private final float defaultCameraY = stage.getCamera().position.y;
    private ClanMainController clanMainController;
    private Subscription keyboardChangeSub;
    private GameConnector gameConnector = ClansCore.getInstance().getGameConnector();

    /**
     * Constructor for ClanScreen with viewport.
     *
     * @param viewport Main viewport for rendering.
     */
    public ClanScreen(Viewport viewport) {
        super(viewport);
        createViews();
        keyboardChangeSub = gameConnector.getKeyboardHeightChangeEvent()
                .subscribe(this::onKeyboardHeightChanged);
    }

    private void closeScreen() {
        clanMainController.hide();
        gameConnector.openGameScreen();
    }

    private void createViews() {
        clanMainController = new ClanMainController(stage.getWidth(), stage.getHeight());
        stage.addActor(clanMainController);

        clanMainController.setClanControllerListener(new ClanControllerListener());
    }

    final void onKeyboardHeightChanged(float value) {
        // A height of zero means the keyboard is hidden. In that case, or when shifting is turned
        // off, the camera goes back to its baseline.
        if ((!gameConnector.isScreenShiftWithKeyboardEnabled()) || (value == 0)) {
            stage.getCamera().position.y = defaultCameraY;
        } else {
            // The camera is reset and updated first so the screen-to-stage conversion below uses
            // the unshifted projection instead of an earlier shift.
            stage.getCamera().position.y = defaultCameraY;
            stage.getCamera().update();
            Vector2 keyboardPosition = stage.screenToStageCoordinates(new Vector2(0, value));
            stage.getCamera().position.y = keyboardPosition.y - defaultCameraY;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        clanMainController.dispose();
        // Cancelling stops keyboard events from reaching a disposed screen, and nulling the field
        // makes a repeated dispose skip this step.
        if (keyboardChangeSub != null) keyboardChangeSub.unsubscribe();
        keyboardChangeSub = null;
    }

    public boolean onBackPressed() {
        this.closeScreen();
        return true;
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
        clanMainController.show();
    }

    private class ClanControllerListener implements ClanController.ClanControllerListener {

        @Override
        public void onCloseRequest() {
            closeScreen();
        }
    }
}
