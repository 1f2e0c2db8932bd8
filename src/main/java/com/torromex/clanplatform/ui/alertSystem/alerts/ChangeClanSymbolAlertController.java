/*
 * Lets the user type a single symbol. It moves the given actor onto a dimmed full-size overlay at
 * the same screen position, opens the on-screen keyboard, takes keyboard focus and finishes on the
 * first key event. The typed text goes to the callback from the alert data. The callback gets null
 * if the overlay is tapped or back is pressed. Closing hides the keyboard and releases focus.
 */
package com.torromex.clanplatform.ui.alertSystem.alerts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.alertSystem.AlertController;
import com.torromex.clanplatform.ui.alertSystem.AlertInfo;
import com.torromex.clanplatform.ui.alertSystem.ClanAlert;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.utils.WideCharacterKeyboardListener;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

public class ChangeClanSymbolAlertController extends AlertController {

    private Actor actor;
    private Action<String> callback;
    /**
     * Stays null unless a key arrives before the alert closes.
     */
    private String result;

    public ChangeClanSymbolAlertController(Actor rootActor) {
        super(rootActor);
        // Sized to the container so the background covers the whole overlay.
        setSize(rootActor.getWidth(), rootActor.getHeight());
    }

    private void createBackground() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        Image alertBackground = new Image(textureHelper.white());
        alertBackground.setColor(new Color(153));
        addActor(alertBackground);
        alertBackground.setFillParent(true);

        // Tapping the dim background closes the alert with no symbol. The actor on top is made
        // untouchable, so taps on it land here too.
        alertBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeRequest();
            }
        });
    }

    private void setupActor() {
        // Place actor in the proper position
        Vector2 actorPos = new Vector2();
        // Converts the actor's origin from its own space to stage coordinates and then into this
        // alert's space. The actor therefore stays at the same screen spot after addActor moves it
        // here from its old parent.
        actor.localToStageCoordinates(actorPos);
        stageToLocalCoordinates(actorPos);
        actor.setPosition(actorPos.x, actorPos.y);
        addActor(actor);
    }

    @Override
    protected void closeRequest() {
        // Starts the fade-out first. The callback then runs with whatever result holds.
        super.closeRequest();
        Gdx.input.setOnscreenKeyboardVisible(false);
        DelegateHelper.invoke(callback, result);
        Stage stage = getStage();
        // Releases focus only if this alert still holds it, leaving focus set elsewhere alone.
        if (stage != null && stage.getKeyboardFocus() == this) {
            stage.setKeyboardFocus(null);
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Taking keyboard focus once on stage routes key events to the listener added in
            // updateView.
            stage.setKeyboardFocus(this);
        }
    }

    @Override
    protected void updateView() {
        ClanAlert alert = getAlert();
        actor = (Actor)alert.alertInfo.get(AlertInfo.actor.key);
        callback = (Action<String>)alert.alertInfo.get(AlertInfo.callback.key);
        // The moved actor must not catch taps meant for the background.
        actor.setTouchable(Touchable.disabled);
        createBackground();
        setupActor();
        Gdx.input.setOnscreenKeyboardVisible(true);
        // Either a single char or a wider string completes the alert. result is set before
        // closeRequest so that the callback receives it.
        addListener(new WideCharacterKeyboardListener() {
            @Override
            public void receivedSimple(char c) {
                result = String.valueOf(c);
                closeRequest();
            }

            @Override
            public void receivedWide(String s) {
                result = s;
                closeRequest();
            }
        });
    }
}
