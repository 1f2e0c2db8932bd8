/*
 * Draws a fixed-width battle panel that shows one of three views stacked in the same place: a
 * framed card with a time ribbon, a locked card with an icon and two text lines, or a shorter bar
 * with one centred label. All three groups are built once in initializeViews, and setState
 * switches between them by toggling visibility, changing the panel height between the scaled
 * MAX_HEIGHT and MIN_HEIGHT, and recording the state. setState keeps the panel's top edge fixed
 * and then emits on the state change stream, so listeners can lay out again around the new height.
 * setTime changes only the ribbon text on the framed card.
 */
package com.torromex.clanplatform.ui.controller.clanScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.widgets.FilledRectangle;

import rx.Observable;
import rx.subjects.PublishSubject;

public class BattleController extends Group
{
    private static final float MAX_HEIGHT = 112.0f;
    private static final float MIN_HEIGHT = 32.0f;
    private static final float WIDTH = 304.0f;

    private Group event;
    private Label estimatedTimeLabel;
    private Image estimatedTimeBackground;

    private Group locked;
    private FilledRectangle lockedBackground;

    private Image lockIcon;
    private Label lockFirstLine;
    private Label lockSecondLine;

    private Group notification;

    private State state;

    /**
     * Emits null after every setState call, including calls that keep the same state. As a publish
     * subject it reaches only current subscribers, so no one sees the emission made from the
     * constructor.
     */
    private PublishSubject<Void> stateChangeEvent = PublishSubject.create();

    /**
     * It is set as a field so it is ready before the constructor body runs initializeViews.
     */
    private IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

    public BattleController()
    {
        this(State.Locked);
    }

    public BattleController(State initialState) {
        initializeViews();
        setState(initialState);
    }

    /**
     * Every child group starts at the panel's origin and is sized through the scale helper, so the
     * three views overlap and only visibility decides which one shows. Colours are given as
     * RGBA8888 ints.
     */
    private void initializeViews() {

        TextureAtlas atlas = ClansCore
                .getInstance()
                .getResourceManager()
                .getHelperProvider()
                .getTextureHelper()
                .getDefaultAtlas();

        IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();

        scaleHelper.setSize(this, WIDTH, MAX_HEIGHT);

        event = new Group();
        scaleHelper.setSize(event, WIDTH, MAX_HEIGHT);
        addActor(event);

        Image background = new Image(atlas.createPatch("battle_frame"));
        background.setSize(getWidth(), getHeight());
        event.addActor(background);

        Label.LabelStyle eventLabelStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x8d2108ff)
        );

        Label eventLabel = new Label(l10nHelper.get("CLANS_EVENT"), eventLabelStyle);
        eventLabel.setFontScale(scaleHelper.scaleFont(18.0f));
        eventLabel.pack();
        eventLabel.setPosition(scaleHelper.scale(12), getHeight() - scaleHelper.scale(10), Align.topLeft);
        event.addActor(eventLabel);

        estimatedTimeBackground = new Image(atlas.createPatch("ribbon"));
        estimatedTimeBackground.setColor(new Color(0xeeeeeeff));
        estimatedTimeBackground.setWidth(scaleHelper.scale(68));
        // Anchors the ribbon's top-right corner to the panel's right edge, 8 scaled units below
        // the top.
        estimatedTimeBackground.setPosition(getWidth(), getHeight() - scaleHelper.scale(8), Align.topRight);
        event.addActor(estimatedTimeBackground);

        Label.LabelStyle dateLabelStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_700),
                new Color(0x332929ff)
        );

        // Starts with no text; setTime fills it in and repeats the positioning below.
        estimatedTimeLabel = new Label(null, dateLabelStyle);
        estimatedTimeLabel.setFontScale(scaleHelper.scaleFont(12.0f));
        estimatedTimeLabel.pack();
        // Right-aligns the label 8 scaled units inside the ribbon's right edge and centres it
        // vertically on the ribbon.
        estimatedTimeLabel.setPosition(
                estimatedTimeBackground.getRight() - scaleHelper.scale(8),
                estimatedTimeBackground.getY(Align.center),
                Align.right
        );
        event.addActor(estimatedTimeLabel);

        locked = new Group();
        scaleHelper.setSize(locked, WIDTH, MAX_HEIGHT);
        addActor(locked);

        lockedBackground = new FilledRectangle(Color.WHITE, new Color(0xacb6b4ff), scaleHelper.scale(4));
        scaleHelper.setSize(lockedBackground, WIDTH, MAX_HEIGHT);
        locked.addActor(lockedBackground);

        lockIcon = new Image(atlas.findRegion("battle_lock"));
        scaleHelper.setSize(lockIcon, 48.0f, 72.0f);
        // The icon's left edge sits 24 scaled units in from the left, centred vertically on the
        // full panel height.
        lockIcon.setPosition(scaleHelper.scale(24), getHeight() / 2.0f, Align.left);
        locked.addActor(lockIcon);

        Label.LabelStyle lockLabelStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xacb6b4ff)
        );

        lockFirstLine = new Label(l10nHelper.get("CLANS_EVENTS"), lockLabelStyle);
        lockFirstLine.setFontScale(scaleHelper.scaleFont(18.0f));
        lockFirstLine.pack();
        lockFirstLine.setPosition(lockIcon.getRight() + scaleHelper.scale(16), getHeight() - scaleHelper.scale(36), Align.topLeft);
        locked.addActor(lockFirstLine);

        Label.LabelStyle lockLabelStyle2 = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xacb6b4ff)
        );

        lockSecondLine = new Label(l10nHelper.get("CLANS_EVENTS_FOR_MEMBERS_ONLY"), lockLabelStyle2);
        lockSecondLine.setFontScale(scaleHelper.scaleFont(15.0f));
        lockSecondLine.pack();
        // The first line's y is its bottom edge after the topLeft placement, so using it as this
        // label's top stacks the second line directly under the first.
        lockSecondLine.setPosition(lockIcon.getRight() + scaleHelper.scale(16), lockFirstLine.getY(), Align.topLeft);
        locked.addActor(lockSecondLine);
        
        notification = new Group();
        scaleHelper.setSize(notification, WIDTH, MIN_HEIGHT);
        // Added last, so it draws above the other two groups; it is only MIN_HEIGHT tall and sits
        // at the bottom of the panel.
        addActor(notification);

        Image notificationBackground = new Image(
                ClansCore
                        .getInstance()
                        .getResourceManager()
                        .getHelperProvider()
                        .getTextureHelper()
                        .white()
        );

        notificationBackground.setColor(new Color(0xacb6b3ff));
        notificationBackground.setSize(notification.getWidth(), notification.getHeight());
        notification.addActor(notificationBackground);

        Label.LabelStyle notificationLabelStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                Color.WHITE
        );

        Label notificationLabel = new Label(l10nHelper.get("CLANS_EVENTS_NEW_SOON"), notificationLabelStyle);
        notificationLabel.setFontScale(scaleHelper.scaleFont(15.0f));
        notificationLabel.pack();
        notificationLabel.setPosition(
                notification.getWidth() / 2.0f,
                notification.getHeight() / 2.0f,
                Align.center
        );
        notification.addActor(notificationLabel);
    }

    private void showEvent() {
        setHeight(scaleHelper.scale(MAX_HEIGHT));
        notification.setVisible(false);
        locked.setVisible(false);
        event.setVisible(true);
        state = State.Event;
    }

    private void showLocked() {
        setHeight(scaleHelper.scale(MAX_HEIGHT));
        notification.setVisible(false);
        locked.setVisible(true);
        event.setVisible(false);
        state = State.Locked;
    }

    private void showNotification() {
        setHeight(scaleHelper.scale(MIN_HEIGHT));
        notification.setVisible(true);
        locked.setVisible(false);
        event.setVisible(false);
        state = State.Notification;
    }

    public State getState() {
        return state;
    }

    public Observable<Void> getStateChangeEvent()
    {
        return stateChangeEvent;
    }

    public void setState(State state) {
        // Top is read before the show method changes the height, and repositioning with topLeft
        // afterwards restores it, so the panel grows or shrinks downward. With scale 1, y=100 and
        // the full height of 112, top is 212; switching to Notification sets the height to 32 and
        // moves y to 180.
        float preservedTop = getTop();

        // A null state makes this switch throw NullPointerException before anything changes.
        switch (state) {
            case Event:
                showEvent();
                break;
            case Locked:
                showLocked();
                break;
            case Notification:
                showNotification();
                break;
        }

        setPosition(getX(), preservedTop, Align.topLeft);

        stateChangeEvent.onNext(null);
    }

    public void setTime(String timeRage)
    {
        // The label is packed again and re-anchored because its width follows the new text; its
        // right edge stays 8 scaled units inside the ribbon, so longer text grows leftward.
        estimatedTimeLabel.setText(timeRage);
        estimatedTimeLabel.pack();
        estimatedTimeLabel.setPosition(
                estimatedTimeBackground.getRight() - scaleHelper.scale(8),
                estimatedTimeBackground.getY(Align.center),
                Align.right
        );
    }

    /**
     * Locked is the default used by the no-argument constructor; Notification is the only state
     * that uses the shorter height.
     */
    public enum State {
        Locked,
        Notification,
        Event;
    }
}
