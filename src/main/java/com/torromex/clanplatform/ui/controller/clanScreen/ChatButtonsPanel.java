/*
 * Builds a chat input panel that switches between three layouts through setState: a base row of
 * write, hand-over and request buttons, and a text form whose send control differs depending on
 * whether the on-screen keyboard is up. The constructor builds every child actor once and then
 * enters Base. After that, only visibility, field widths and keyboard focus change. Sending checks
 * the text, hands it to the requests manager, clears the field and returns to Base, and the
 * caller's Runnable runs from the send callback. A keyboard-height subscription drops the active
 * form to the inactive one when the keyboard closes, and dispose releases it along with the cursor
 * texture.
 */
package com.torromex.clanplatform.ui.controller.clanScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.common.RoundedGreenButton;
import com.torromex.clanplatform.ui.view.common.TakeResourcesButtonController;

import rx.Subscription;

/**
 * Контроллер панели отправки сообщений в чат / запросов ресурсов
 */
public class ChatButtonsPanel extends Group implements Disposable {
    /**
     * Unscaled design size; scaleHelper.setSize in the constructor turns it into real size, and
     * all child layout reads the scaled getWidth and getHeight.
     */
    private static final float WIDTH = 320;
    private static final float HEIGHT = 54;

    /**
     * canSendMessage rejects shorter text: "ab" (length 2) fails and "abc" passes. Raw characters
     * are counted, so three spaces also pass.
     */
    private static final int MESSAGE_MIN_LENGTH = 3;

    public enum State {
        Base,       //Базовый вид с кнопками написать соощение / сдать ресурсы / запросить ресурсы
        InactiveForm, //Вид с формой ожидания написания сообщения
        ActiveForm  //Вид с экраном ввода текста
    }

    private Image background;

    private RoundedGreenButton writeButton;
    private TakeResourcesButtonController takeButton;
    private RequestButtonController requestButton;
    private Group buttons;

    TextField textField;
    private Group textFieldGroup;

    /**
     * Runs once the requests manager answers a send, whatever the success flag; a null value is
     * allowed and skipped.
     */
    Runnable onSendRunnable;
    private Image inactiveSendIcon;
    private Group activeSendIcon;
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private TextureAtlas atlas;

    /**
     * Starts null, so the constructor's first setState(Base) passes the change check and applies
     * the Base visibility.
     */
    private State state;
    private Subscription keyboardHeightChangedSub;
    /**
     * A 1x1 texture behind the field's cursor and selection drawables, kept only so that dispose
     * can free it.
     */
    private Texture cursorTexture;

    public ChatButtonsPanel(Runnable onSendRunnable) {
        this.onSendRunnable = onSendRunnable;
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        l10nHelper = ClansCore.getInstance().getL10nHelper();
        atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        // The size must be set before createViews, because every child is laid out from getWidth
        // and getHeight. createViews must run before setState, which touches buttons and
        // textFieldGroup.
        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews();
        setState(State.Base);
        // The event carries the keyboard height. The subscription is released in dispose.
        keyboardHeightChangedSub = ClansCore.getInstance().getGameConnector().getKeyboardHeightChangeEvent().subscribe(
                o -> onKeyboardHeightChanged(o)
        );
    }

    /**
     * Валидация сообщения
     * @return - true если сообщение валидно
     */
    final boolean canSendMessage() {
        boolean result = true;
        // Shows the error notification as a side effect, so a failing caller gets both the toast
        // and false.
        if(textField.getText().length() < MESSAGE_MIN_LENGTH) {
            ClansCore.getInstance().getGameConnector().showNegativeNotification(
                    l10nHelper.get("CLANS_FEED_MESSAGE_ERROR_NOTIFICATION")
            );
            result = false;
        }
        return result;
    }

    //Создание основного вида с 3 кнопками
    private void createBase() {
        buttons = new Group();
        buttons.setSize(getWidth(), getHeight());
        addActor(buttons);

        writeButton = new RoundedGreenButton(l10nHelper.get("CLANS_FEED_WRITE_MESSAGE"), scaleHelper.scale(123));
        writeButton.setPosition(-scaleHelper.scale(4), buttons.getHeight() - scaleHelper.scale(6), Align.topLeft);
        writeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Focus is cleared first so that the ActiveForm branch of setState gives it to the
                // text field afresh.
                getStage().setKeyboardFocus(null);
                setState(State.ActiveForm);
            }
        });
        buttons.addActor(writeButton);

        takeButton = new TakeResourcesButtonController(scaleHelper, atlas);
        takeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showTakeResources();
            }
        });
        // Centred 27 scaled units from the right and bottom edges; updateResourceButtons decides
        // whether it is shown.
        takeButton.setPosition(getWidth() - scaleHelper.scale(27), scaleHelper.scale(27), Align.center);
        buttons.addActor(takeButton);

        // Not positioned here; updateResourceButtons places it once both resource buttons exist.
        requestButton = new RequestButtonController(l10nHelper, scaleHelper, scaleHelper.scale(117));
        requestButton.addButtonListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showRequestResources();
            }
        });
        buttons.addActor(requestButton);
    }

    //Создание вида для отправки текстовых сообщений
    private void createForm() {
        textFieldGroup = new Group();
        textFieldGroup.setSize(getWidth(), getHeight());
        addActor(textFieldGroup);

        // The pixmap only feeds the texture and is freed right after it; the texture itself lives
        // until dispose.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        cursorTexture = texture;
        pixmap.dispose();

        // The same gray region serves as both cursor and selection drawable. No background is set
        // because inputBackground is drawn behind the field.
        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle(
                ClansCore.getInstance().getResourceManager()
                        .getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xacb6b4ff),
                new TextureRegionDrawable(new TextureRegion(texture)),
                new TextureRegionDrawable(new TextureRegion(texture)),
                null);
        textStyle.disabledFontColor = new Color(0xacb6b4ff);
        textStyle.focusedFontColor = new Color(0x382e29ff);
        textStyle.messageFontColor = new Color(0xacb6b4ff);

        // Added before the field so it draws underneath it. It is 16 scaled units narrower than
        // the panel and centred.
        Image inputBackground = new Image(new NinePatchDrawable(atlas.createPatch("monochrome_chat_bg")));
        inputBackground.setSize(getWidth() - scaleHelper.scale(16),
                scaleHelper.scale(38));
        inputBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        textFieldGroup.addActor(inputBackground);

        textField = new TextField(null, textStyle);
        // Initial width only; setState resets it to the panel width minus 46 (inactive) or minus
        // 56 (active) scaled units, leaving room for the visible send icon.
        textField.setSize(getWidth() - scaleHelper.scale(52), scaleHelper.scale(38));
        textField.setPosition(scaleHelper.scale(12), textFieldGroup.getHeight() / 2, Align.left);
        textField.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Acts only when the panel is on a stage and the field holds keyboard focus at
                // touch time, and moves to ActiveForm only if not already there.
                if (getStage() != null && getStage().getKeyboardFocus() == textField) {
                    if (state != State.ActiveForm) {
                        setState(State.ActiveForm);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        textFieldGroup.addActor(textField);

        inactiveSendIcon = new Image(atlas.findRegion("send_icon"));
        inactiveSendIcon.setColor(new Color(0xacb6b4ff));
        inactiveSendIcon.setPosition(textFieldGroup.getWidth() - scaleHelper.scale(18),
                textField.getY(Align.center), Align.right);
        // Visible only in InactiveForm, where the keyboard is already down, so unlike the active
        // icon it does not hide the on-screen keyboard.
        inactiveSendIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (canSendMessage()) {
                    // The text is read before the field is cleared below. The panel returns to
                    // Base at once without waiting for the reply, and the callback ignores success
                    // and only runs onSendRunnable.
                    ClansCore.getInstance().getRequestsManager().sendMessage(textField.getText(), (success) -> {
                        if (onSendRunnable != null) {
                            onSendRunnable.run();
                        }
                    });
                    // The text is cleared here, as with the active icon.
                    textField.setText(null);
                    setState(State.Base);
                }
            }
        });
        textFieldGroup.addActor(inactiveSendIcon);

        // A group rather than a single image so that a larger button background can sit behind the
        // icon. It is 32x46 unscaled, with its right edge 8 scaled units from the panel edge.
        activeSendIcon = new Group();
        scaleHelper.setSize(activeSendIcon, 32, 46);
        activeSendIcon.setPosition(textFieldGroup.getWidth() - scaleHelper.scale(8),
                textField.getY(Align.center), Align.right);
        activeSendIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (canSendMessage()) {
                    ClansCore.getInstance().getRequestsManager().sendMessage(textField.getText(), success -> {
                        if (onSendRunnable != null) {
                            onSendRunnable.run();
                        }
                    });
                    // Hides the keyboard because this icon only shows while typing; setState(Base)
                    // follows, so the panel ends in Base.
                    textField.getOnscreenKeyboard().show(false);
                    textField.setText(null);
                    setState(State.Base);
                }
            }
        });
        textFieldGroup.addActor(activeSendIcon);

        Image activeBackground = new Image(atlas.createPatch("square_button_bg"));
        // At 56x70 unscaled it is larger than the 32x46 group, and its top sits 2 scaled units
        // above the group, so it overhangs the group's bounds.
        scaleHelper.setSize(activeBackground, 56, 70);
        activeBackground.setPosition(activeSendIcon.getWidth() / 2,
                activeSendIcon.getHeight() + scaleHelper.scale(2), Align.top);
        activeSendIcon.addActor(activeBackground);

        Image activeIcon = new Image(atlas.findRegion("send_icon"));
        activeIcon.setPosition(activeSendIcon.getWidth() / 2, activeSendIcon.getHeight() / 2, Align.center);
        activeSendIcon.addActor(activeIcon);
    }

    //Создание всех внутренних видов
    private void createViews() {
        // Added first so it draws under both layouts. updateResourceButtons runs last because it
        // needs both resource buttons built.
        background = new Image(atlas.findRegion("chat_panel_bg"));
        addActor(background);
        createBase();
        createForm();
        updateResourceButtons();
    }

    //Обработчик смены размера экранной клавиатуры
    final void onKeyboardHeightChanged(float height) {
        // Math.abs matches both 0 and -0, and only the active form reacts. For example, a height
        // of 0 while typing moves the panel to InactiveForm, which drops focus and widens the
        // field; a closed keyboard in Base changes nothing.
        if (state == State.ActiveForm && Math.abs(height) == 0) {
            setState(State.InactiveForm);
        }
    }

    @Override
    public void dispose() {
        // The null checks make a second dispose call do nothing for the subscription and the
        // texture, and requestButton.dispose guards its own subscription.
        if (keyboardHeightChangedSub != null) {
            keyboardHeightChangedSub.unsubscribe();
            keyboardHeightChangedSub = null;
        }
        requestButton.dispose();
        if (cursorTexture != null) {
            cursorTexture.dispose();
            cursorTexture = null;
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Добавление указанного игрока в чате
     * @param name - имя игрока
     */
    public void setReceiver(String name) {
        // The form is opened before editing so the keyboard and focus are already on the field.
        setState(State.ActiveForm);
        String content = textField.getText();
        // The prefix is skipped when the text already starts with the name before its first comma,
        // ignoring case. Example: name "Bob" with text "bob, hi" keeps the text; text "hi" is
        // shorter than the name and becomes "Bob, hi" with the cursor at 7, the end.
        if (content.length() < name.length() || content.indexOf(",") < 0 ||
                !content.substring(0, content.indexOf(",")).equalsIgnoreCase(name)) {
            StringBuilder builder = new StringBuilder(content);
            builder.insert(0, String.format("%s, ", name));
            textField.setText(builder.toString());
            textField.setCursorPosition(builder.length());
        }
    }

    /**
     * Установка текущего состояния интерфейса
     * @param state - новое состояние
     */
    public void setState(State state) {
        // Calls with the current state do nothing, so per-state side effects such as opening the
        // keyboard run only on a real change.
        if (state != this.state) {
            this.state = state;

            switch (state) {
                case Base:
                    buttons.setVisible(true);
                    textFieldGroup.setVisible(false);
                    break;
                case InactiveForm:
                    buttons.setVisible(false);
                    textFieldGroup.setVisible(true);
                    inactiveSendIcon.setVisible(true);
                    activeSendIcon.setVisible(false);

                    // Needs the panel on a stage; otherwise getStage() is null and this call
                    // throws.
                    getStage().setKeyboardFocus(null);
                    textField.setWidth(getWidth() - scaleHelper.scale(46));
                    break;
                case ActiveForm:
                    buttons.setVisible(false);
                    textFieldGroup.setVisible(true);

                    activeSendIcon.setVisible(true);
                    inactiveSendIcon.setVisible(false);

                    // Lets the game connector shift the screen for the keyboard, shows the
                    // keyboard, then focuses the field so typing starts at once.
                    ClansCore.getInstance().getGameConnector().setScreenShiftWithKeyboardParameter(true);
                    Gdx.input.setOnscreenKeyboardVisible(true);
                    getStage().setKeyboardFocus(textField);
                    textField.setWidth(getWidth() - scaleHelper.scale(56));
                    break;
            }
        }
    }

    /*
        Обновление состояние кнопок сдачи/запроса ресурсов
        в зависимости от доступности функционала
    */
    public void updateResourceButtons() {
        // The state is re-read on each call, so this can run again whenever donation availability
        // changes. With donations, the request button's right edge sits 54 scaled units in to
        // clear the take button; without them it sits 8 units in.
        if(ClansCore.getInstance().getWarehouseManager().getState().hasDonations()) {
            takeButton.setVisible(true);
            requestButton.setPosition(buttons.getWidth() - scaleHelper.scale(54), buttons.getHeight() / 2, Align.right);
        } else {
            takeButton.setVisible(false);
            requestButton.setPosition(buttons.getWidth() - scaleHelper.scale(8), buttons.getHeight() / 2, Align.right);
        }
    }
}
