/*
 * Shows in-game notifications one at a time as a banner that slides down from above the top edge
 * of the screen. Each new-notification event calls tryShowNextNotification, which pulls a
 * notification from the manager only while none is on screen. showNotification colours the banner,
 * fills it and slides it in; notificationShowed then either scrolls overlong text or goes straight
 * to hideNotification, which slides the banner out, clears currentNotification and pulls the next
 * one. currentNotification is the shared state that keeps notifications from overlapping.
 */
package com.torromex.digga.controller.actors.ingameNotifications;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.FontManager;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.ingameNotifications.entities.GameNotification;

import rx.Subscription;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class NotificationController extends Group implements Disposable {

    private static final float NOTIFICATION_HEIGHT = 30;
    private static final float SIDE_OFFSET = 5;

    private static final float TEXT_MOVE_SPEED = 25f;

    /**
     * Packed RGBA8888 ints; the white label colours are copies, so later changes to them cannot
     * alter Color.WHITE.
     */
    private static final Color NEUTRAL_BG_COLOR = new Color(-1397312257),
            POSITIVE_BG_COLOR = new Color(1506572031),
            NEGATIVE_BG_COLOR = new Color(-1927214593),

            NEUTRAL_LABEL_COLOR = new Color(590102015),
            POSITIVE_LABEL_COLOR = Color.WHITE.cpy(),
            NEGATIVE_LABEL_COLOR = Color.WHITE.cpy();

    private float screenWidth;
    private float screenHeight;

    private Image[] backgroundImages;
    private Label messageLabel;

    /**
     * Null while the banner is idle; tryShowNextNotification fetches a new notification only in
     * that state.
     */
    private GameNotification currentNotification;

    public NotificationController(float screenWidth, float screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setSize(this.screenWidth, ScaleHelper.scale(NOTIFICATION_HEIGHT));
        // The bottom edge sits at the screen top, so the banner starts fully off screen above the
        // visible area.
        setPosition(0, this.screenHeight, Align.bottomLeft);

        createViews();

        // The event payload is ignored; each event only tries to show the next queued
        // notification, which does nothing while one is already displayed.
        notificationComeSub = CoreManager.getInstance().getIngameNotificationManager().getNewNotificationComeEvent()
                .subscribe(aVoid -> {
                    tryShowNextNotification();
                });
    }

    private void createViews() {
        backgroundImages = new Image[3];
        Texture whiteTexture = TextureHelper.fromColor(Color.WHITE);

        //Create background
        backgroundImages[0] = new Image(whiteTexture);
        backgroundImages[0].setFillParent(true);
        addActor(backgroundImages[0]);

        //Create label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500);
        messageLabel = new Label(null, labelStyle);
        messageLabel.setFontScale(ScaleHelper.scaleFont(15));
        messageLabel.pack();
        messageLabel.setAlignment(Align.left);
        messageLabel.setPosition(ScaleHelper.scale(SIDE_OFFSET), getHeight() / 2f, Align.left);
        addActor(messageLabel);

        //Create left border
        backgroundImages[1] = new Image(whiteTexture);
        backgroundImages[1].setSize(ScaleHelper.scale(SIDE_OFFSET), getHeight());
        addActor(backgroundImages[1]);

        //Create right border
        backgroundImages[2] = new Image(whiteTexture);
        backgroundImages[2].setSize(ScaleHelper.scale(SIDE_OFFSET), getHeight());
        backgroundImages[2].setPosition(getWidth(), 0, Align.bottomRight);
        addActor(backgroundImages[2]);

    }

    final void hideNotification() {
        // After a one-second pause the banner slides back above the screen in 0.3 s and waits
        // another second. Only then is currentNotification cleared and the next notification
        // pulled, so consecutive notifications cannot overlap.
        addAction(sequence(delay(1), moveTo(0, screenHeight, 0.3f, Interpolation.pow2Out), delay(1), run(() -> {
            currentNotification = null;
            tryShowNextNotification();
        })));
    }

    private void moveNotificationText() {
        // Distance that brings the label's right end to the right border. For example, if scaling
        // leaves values unchanged, a banner 400 wide and a label 500 wide give 500 - 390 = 110
        // units, scrolled over 110 / 25 = 4.4 s.
        float moveValue = messageLabel.getWidth() - (getWidth() - ScaleHelper.scale(SIDE_OFFSET * 2));
        float moveDuration = moveValue / ScaleHelper.scale(TEXT_MOVE_SPEED);

        messageLabel.addAction(sequence(delay(1),
                Actions.moveBy(-moveValue, 0, moveDuration),
                run(() -> {
                    hideNotification();
                })));
    }

    final void notificationShowed() {
        // The available text width is the banner width minus both side strips.
        if (messageLabel.getWidth() > getWidth() - ScaleHelper.scale(SIDE_OFFSET * 2)) {
            //animate long text (if text does not fit into width)
            moveNotificationText();
        } else {
            //hide notification (if text fits into width)
            hideNotification();
        }
    }

    private void prepareNotificationColors() {
        Color labelColor = null, bgColor = null;

        switch (currentNotification.type) {
            case Neutral:
                bgColor = NEUTRAL_BG_COLOR;
                labelColor = NEUTRAL_LABEL_COLOR;
                break;
            case Positive:
                bgColor = POSITIVE_BG_COLOR;
                labelColor = POSITIVE_LABEL_COLOR;
                break;
            case Negative:
                bgColor = NEGATIVE_BG_COLOR;
                labelColor = NEGATIVE_LABEL_COLOR;
                break;
        }

        // All three images get the same colour, so the borders blend into the background.
        for (Image bgImg : backgroundImages) {
            bgImg.setColor(bgColor);
        }
        messageLabel.setColor(labelColor);
    }

    private void showNotification() {
        prepareNotificationColors();

        //Prepare text
        messageLabel.setText(currentNotification.message);
        // Re-packing sizes the label to the new text, which notificationShowed measures; resetting
        // the position undoes any scroll left over from the previous notification.
        messageLabel.pack();
        messageLabel.setPosition(ScaleHelper.scale(SIDE_OFFSET), getHeight() / 2f, Align.left);

        //Show action
        addAction(sequence(moveTo(0, screenHeight - getHeight(), 0.3f, Interpolation.pow2Out), run(() -> {
            notificationShowed();
        })));
    }

    private void tryShowNextNotification() {
        if (currentNotification == null) {
            currentNotification = CoreManager.getInstance().getIngameNotificationManager()
                    .getNotification();

            if (currentNotification != null) {
                showNotification();
            }
        }
    }

    private Subscription notificationComeSub;

    @Override
    public void dispose() {
        // Unsubscribing stops new-notification events from reaching this actor; nulling the field
        // turns a second dispose into a no-op.
        if (notificationComeSub != null) {
            notificationComeSub.unsubscribe();
            notificationComeSub = null;
        }
    }
}
