/*
 * Shows a centered confirmation box over a dimmed full-size layer. A wrapped message sits on top,
 * and yes and no labels split the bottom row, all sized from scaled constants. Tapping yes or no
 * records the choice and closes the alert. The callback from the alert data then receives the
 * choice, or false when back is pressed. updateView reads the message and callback, adds the dim
 * layer, and then builds the box so that it draws above that layer.
 */
package com.torromex.clanplatform.ui.alertSystem.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.alertSystem.AlertController;
import com.torromex.clanplatform.ui.alertSystem.AlertInfo;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

public class PopupYesNoAlertController extends AlertController {

    /**
     * Unscaled layout sizes. Each is passed through scaleHelper.scale, alone or in a sum, before
     * use.
     */
    private static final float MIN_HEIGHT = 140f;
    private static final float BUTTON_HEIGHT = 40f;
    private static final float SPACE_BETWEEN_TEXT_AND_BUTTONS = 10f;
    private static final float TOP_PADDING = 5f;
    /**
     * Stays false unless yes is tapped, so a back-press close reports false.
     */
    private boolean confirm = false;
    private String message;
    private Action<Boolean> callback;
    private AssetManager assetManager;
    private Group alertGroup;

    public PopupYesNoAlertController(Actor rootActor, AssetManager assetManager) {
        super(rootActor);
        this.assetManager = assetManager;
        // Sized to the container so that centering uses the full screen area.
        setSize(rootActor.getWidth(), rootActor.getHeight());
    }

    private void createPopup() {

        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
        IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();
        alertGroup = new Group();
        addActor(alertGroup);

        // The box is the alert width less a scaled 30 margin. The message wraps within a further
        // scaled 20.
        alertGroup.setWidth(getWidth() - scaleHelper.scale(30));

        NinePatch background = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas().createPatch("monochrome_chat_bg");
        Image bg = new Image(background);
        bg.setFillParent(true);
        alertGroup.addActor(bg);

        // create message Label
        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.BLACK);
        Label messageLabel = new Label(message, labelStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setFontScale(scaleHelper.scaleFont(12));
        messageLabel.setWidth(alertGroup.getWidth() - scaleHelper.scale(20));
        messageLabel.setWrap(true);
        // Width and wrap are set before the preferred height is read, so the height reflects the
        // wrapped lines.
        messageLabel.setHeight(messageLabel.getPrefHeight());

        //yes button
        Label yesLabel = new Label(l10nHelper.get("CLANS_YES"), labelStyle);
        yesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirm = true;
                closeRequest();
            }
        });
        yesLabel.setAlignment(Align.center);
        yesLabel.setHeight(scaleHelper.scale(BUTTON_HEIGHT));
        // Each button takes half the box width.
        yesLabel.setWidth(alertGroup.getWidth() / 2);

        //no button
        Label noLabel = new Label(l10nHelper.get("CLANS_NO"), labelStyle);
        noLabel.setAlignment(Align.center);
        noLabel.setHeight(scaleHelper.scale(BUTTON_HEIGHT));
        noLabel.setWidth(alertGroup.getWidth() / 2);
        noLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirm = false;
                closeRequest();
            }
        });

        // Height is the scaled top padding, gap and button row plus the message height. With
        // scale(x)=x and a message 30 high, that is 55 + 30 = 85.
        float groupHeight = scaleHelper.scale(BUTTON_HEIGHT + TOP_PADDING + SPACE_BETWEEN_TEXT_AND_BUTTONS) + messageLabel.getHeight();
        float minHeight = scaleHelper.scale(MIN_HEIGHT);
        // Below the minimum (for example 85 < 140), the message is stretched to 140 − 40 − 10 − 5
        // = 85 so it fills the space above the buttons, and the box becomes 140 high.
        if (groupHeight < minHeight) {
            // stretch the message to fill the minimum popup height
            messageLabel.setHeight(scaleHelper.scale(MIN_HEIGHT - BUTTON_HEIGHT - SPACE_BETWEEN_TEXT_AND_BUTTONS - TOP_PADDING));
        }
        groupHeight = Math.max(groupHeight, minHeight);
        alertGroup.setHeight(groupHeight);

        // Centered within the full-size alert.
        alertGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        //Place actors
        messageLabel.setPosition(alertGroup.getWidth() / 2, groupHeight - scaleHelper.scale(TOP_PADDING), Align.top);
        alertGroup.addActor(messageLabel);
        yesLabel.setPosition(0, 0, Align.bottomLeft);
        alertGroup.addActor(yesLabel);
        noLabel.setPosition(alertGroup.getWidth(), 0, Align.bottomRight);
        alertGroup.addActor(noLabel);
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();
        // Runs after the fade-out starts. confirm carries the last tapped choice.
        DelegateHelper.invoke(callback, confirm);
    }

    @Override
    protected void updateView() {
        message = (String)getAlert().alertInfo.get(AlertInfo.message.key);
        callback = (Action<Boolean>)getAlert().alertInfo.get(AlertInfo.callback.key);

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        // The dim layer has no click listener, so it blocks taps outside the box without closing
        // the alert.
        Image alertBackground = new Image(textureHelper.white());
        alertBackground.setColor(new Color(153));
        alertBackground.setFillParent(true);
        addActor(alertBackground);

        // Built after the dim layer so the box draws on top of it.
        createPopup();
    }
}
