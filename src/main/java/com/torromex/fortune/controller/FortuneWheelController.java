/*
 * Draws a fortune wheel of up to six prize elements in a square area, lets the user spin it by
 * dragging or flinging, and shows bottom buttons for buying a spin with currency or by watching an
 * advertisement. Subclasses supply prices, outcomes, fonts, scaling and the purchase calls through
 * the abstract methods. A purchase callback runs update(), which sets canLaunch once
 * getCurrentOutcome() returns a prize and hides the buttons. The next fast enough fling then
 * animates the wheel to that prize and notifies the listener when it stops. The drag listener and
 * act() share the drag sample fields, and act() also refreshes the advertisement countdown once
 * per second.
 */
package com.torromex.fortune.controller;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.fortune.model.FailDelegate;
import com.torromex.fortune.model.FortuneOutcomeDelegate;
import com.torromex.fortune.model.FortuneWheelOutcome;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The main Fortune wheel class.
 */
abstract public class FortuneWheelController extends Group {

    /** Час у секундах, через який оновлюється інформація про час до
     можливості безкоштовно покрутити колесо.*/
    private static final float ADVERTISEMENT_TIMER_PERIOD = 1.0f;

    /** Період у секундах, за який вимірюється швидкість перетягування колеса.*/
    private static final float DRAG_TIMER_PERIOD = 0.2f;
    /**
     * Number of prize slots on the wheel; outcomes past this count in getPossibleOutcomes() are
     * not shown.
     */
    private static final int ELEMENTS_COUNT = 6;
    /**
     * Tint for the pressed state of every button, slightly darker than the unpressed drawable.
     */
    private static final Color TINT_COLOR = new Color(0.9f, 0.9f, 0.9f, 1.0f);

    /** Елементи колеса фортуни.*/
    private Group wheelGroup;
    /**
     * Rotating part of the wheel. Its origin is its centre, so setRotation turns the background,
     * prizes and separators around the middle while the pin in wheelGroup stays still.
     */
    private Group wheelInnerGroup;
    /**
     * Views are created lazily in updateOutcomes and reused; a slot stays null until an outcome
     * first needs it.
     */
    private FortuneWheelElementView[] wheelElements = new FortuneWheelElementView[ELEMENTS_COUNT];
    /**
     * Hidden while a bought spin is waiting to be launched, shown otherwise.
     */
    private Group bottomButtonsGroup;
    /**
     * Once false, touchDown refuses new touches, so the wheel cannot be dragged while the spin
     * animation runs.
     */
    private boolean canSpin = true;
    /**
     * True only between a successful purchase and the launch of the spin; touchUp needs it to
     * start the animation.
     */
    private boolean canLaunch;
    /**
     * Counts down to the next refresh of the timer label. It starts at one full period because the
     * constructor has already refreshed the label.
     */
    private float advertisementTimer = ADVERTISEMENT_TIMER_PERIOD;
    /**
     * Difference between the wheel rotation and the touch angle at touchDown, so that currentAngle
     * = startAngle + touch angle keeps the wheel turning with the finger.
     */
    private float startAngle;
    /**
     * Rotation set by the latest drag event.
     */
    private float currentAngle;
    /**
     * True between touchDown and touchUp; act() only advances the drag sample while it is set.
     */
    private boolean dragStarted;
    /**
     * Point from which touchUp measures the fling. act() moves it to the last drag point after the
     * finger has held still for a whole DRAG_TIMER_PERIOD.
     */
    private float dragStartX;
    private float dragStartY;
    /**
     * Time left until the sample point is moved; each drag event resets it to a full period.
     */
    private float dragTimer;
    /**
     * Latest drag point, copied into dragStartX/Y when dragTimer runs out.
     */
    private float dragEndX;
    private float dragEndY;
    /** Дата для форматування таймера.*/
    private Date tickDate = new Date();
    /**
     * Receives fortuneWheelFinishSpin() when the spin animation ends.
     */
    private FortuneWheelControllerListener listener;
    /**
     * Formats the remaining milliseconds as a clock. The constructor sets it to UTC so a duration
     * prints without a time zone offset, e.g. 3 723 000 ms shows as 01:02:03. HH is the hour of
     * the day, so only durations below 24 hours print in full.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /** Групи кнопок обертання за рекламу.*/
    private Group watchAdsButtonGroup;
    /**
     * Shown instead of watchAdsButtonGroup while the free spin is not available; both groups fill
     * the same area of the same parent.
     */
    private Group waitAdsButtonGroup;
    /** Кнопка покупки обертання за валюту.*/
    private Button buyButton;
    /** Малюнок, який вказує на грошову валюту.*/
    private Image buyButtonIcon;
    /** Мітка тексту, яка показує ціну обертання.*/
    private Label buyButtonLabel;
    /** Мітка, що показує час, який залишився до безкоштовного обертання.*/
    private Label waitAdsTimerLabel;
    /** Атлас графічних ресурсів.*/
    private TextureAtlas atlas;
    /** Чи вже створено елементи виграшів.*/
    private boolean outcomesPrepared;
    /** Слухач нашого колеса фортуни.*/
    private DragListener wheelListener = new DragListener() {

        /** Кут точки дотику відносно центру колеса у градусах.*/
        private float calculateAngle(float x, float y) {
            // x and y are in wheelGroup coordinates, which do not rotate. The angle is therefore
            // measured from the wheel centre with 0° pointing right and positive
            // counter-clockwise; a touch straight above the centre gives 90.
            float cX = wheelGroup.getWidth() / 2.0f;
            return MathUtils.radiansToDegrees * MathUtils.atan2(y - wheelGroup.getHeight() / 2.0f, x - cX);
        }

        /**
         * Початок перетягування колеса.
         * @param event Event
         * @param x X position
         * @param y Y position
         * @param pointer Pointer
         * @param button Button
         * @return Boolean value is touched
         */
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false makes scene2d skip the drag and touchUp calls for this touch, so the
            // wheel stays put once a spin has started.
            if (!canSpin) {
                return false;
            }
            float angle = calculateAngle(x, y);
            startAngle = wheelInnerGroup.getRotation();
            // startAngle becomes rotation minus touch angle. For a wheel at 30° touched at 120°,
            // startAngle is -90, and a drag to 150° turns the wheel to 60°.
            startAngle -= angle;
            FortuneWheelController.this.currentAngle = startAngle;
            // Sets the rotation the wheel already has, so the wheel does not jump when touched.
            wheelInnerGroup.setRotation(startAngle + angle);
            dragStarted = true;
            dragStartX = dragEndX = x;
            dragStartY = dragEndY = y;
            // Starts a fresh sampling window with both sample points at the touch point.
            dragTimer = DRAG_TIMER_PERIOD;
            return super.touchDown(event, x, y, pointer, button);
        }

        /**
         * Обертання колеса під час перетягування.
         */
        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            float angle = calculateAngle(x, y);
            // встановлюємо поточне обертання колеса.
            currentAngle = startAngle + angle;
            wheelInnerGroup.setRotation(currentAngle);
            dragEndX = x;
            dragEndY = y;
            // Each drag event restarts the window, so act() only advances the start sample when
            // the finger pauses for a whole period.
            dragTimer = DRAG_TIMER_PERIOD;
        }

        /**Кінець перетягування: колесо запускається, якщо жест достатньо швидкий.
         *
         * @param event Event
         * @param x X position
         * @param y Y position
         * @param pointer Pointer
         * @param button Button
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            float angle = calculateAngle(x, y);
            dragStarted = false;
            // Displacement since the start sample, divided by the period, gives a velocity per
            // second. The start sample only moves after a pause, so a finger held still before
            // lifting gives zero velocity.
            float vx = (x - dragStartX) / DRAG_TIMER_PERIOD;
            float vy = (y - dragStartY) / DRAG_TIMER_PERIOD;
            // Adds the velocity to the release point taken relative to the centre, giving where
            // the finger would be one second later. The fling strength is the angle swept to reach
            // that point.
            Vector2 v = new Vector2(x - wheelGroup.getWidth() / 2.0f + vx, y - wheelGroup.getHeight() / 2.0f + vy);
            float newAngle = MathUtils.radiansToDegrees * MathUtils.atan2(v.y, v.x);
            // Angle of the projected point minus the release angle. For example, a release at
            // (100, 0) from the centre with vy 100 projects to (100, 100), so newAngle is 45.
            newAngle -= angle;
            // Both atan2 results lie in [-180, 180], so their difference lies within (-360, 360).
            // One wrap brings it into [-180, 180], which takes the short way round and keeps its
            // sign as the spin direction.
            if (newAngle > 180.0f) {
                newAngle -= 360.0f;
            }
            else if (newAngle < -180.0f) {
                newAngle += 360.0f;
            }
            // A sweep under 3°, or a spin not yet bought, only resyncs startAngle to the current
            // rotation. With zero velocity newAngle is 0, so a touch that ends this way never
            // launches.
            if (Math.abs(newAngle) < 3 || !canLaunch) {
                startAngle = wheelInnerGroup.getRotation();
                return;
            }
            // A negative newAngle (clockwise fling) spins the wheel clockwise; a positive one
            // spins it counter-clockwise.
            rotateToOutcome(getCurrentOutcome(), newAngle);
        }
    };

    /**
     * Constructor.
     *
     * @param width  - Ширина даного вікна.
     * @param height - Висота даного вікна.
     */
    public FortuneWheelController(float width, float height, TextureAtlas atlas, FortuneWheelControllerListener listener) {

        this.listener = listener;

        // Must come before update() below, which formats the timer with this formatter.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setSize(width, height);
        this.atlas = atlas;

        // The wheel is a square as large as the shorter side, centred in this group.
        float wheelSize = Math.min(width, height);
        wheelGroup = new Group();
        wheelGroup.setSize(wheelSize, wheelSize);
        wheelGroup.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        // The listener sits on the non-rotating group, so touch coordinates are not affected by
        // the wheel's rotation.
        wheelGroup.addListener(wheelListener);
        addActor(wheelGroup);

        wheelInnerGroup = new Group();
        wheelInnerGroup.setSize(wheelGroup.getWidth(), wheelGroup.getHeight());
        wheelInnerGroup.setOrigin(wheelGroup.getWidth() / 2.0f, wheelGroup.getHeight() / 2.0f);
        wheelGroup.addActor(wheelInnerGroup);

        Image wheelBackground = new Image(atlas.findRegion("fortunewheel_bg"));
        wheelBackground.setFillParent(true);
        wheelInnerGroup.addActor(wheelBackground);

        Image wheelIndicator = new Image(atlas.findRegion("fortunewheel_pin"));
        wheelIndicator.setSize(scaleParameter(64.0f), scaleParameter(34.0f));
        // The pin is centred on the bottom edge of wheelGroup and does not rotate; rotateToOutcome
        // aims the chosen prize at this spot.
        wheelIndicator.setPosition(wheelGroup.getWidth() / 2.0f, 0.0f, Align.bottom);
        wheelGroup.addActor(wheelIndicator);

        // The buttons must exist before update(), which reads and changes them.
        createBottomButtonGroup();

        // Ми оновлюємо управління після їх створення.
        update();
        // outcomesPrepared is still false here, so the prizes and separators are built once, after
        // update().
        if (!outcomesPrepared) {
            updateOutcomes();
            outcomesPrepared = true;
        }
    }

    /**
     * Створює кнопки обертання за рекламу.
     *
     * @param parent - батьківська група кнопок.
     */
    private void createAdsButtons(Group parent) {

        // Left half of the button strip. The watch and wait groups both fill it, and
        // updateAdvertisementTime decides which one shows.
        Group adsButton = new Group();
        adsButton.setSize(parent.getWidth() / 2.0f, parent.getHeight());
        parent.addActor(adsButton);

        // The background texture is created by the subclass.
        Image buttonBg = new Image(createAdsButtonBackground());
        buttonBg.setFillParent(true);
        adsButton.addActor(buttonBg);

        createWatchAdsButton(adsButton);
        createWaitAdsButton(adsButton);
    }

    /**
     * Створює групу нижніх кнопок.
     */
    private void createBottomButtonGroup() {
        // HorizontalGroup lays its children out left to right, so the ads half comes first and the
        // pay half second.
        bottomButtonsGroup = new HorizontalGroup();
        // The strip spans the full width, with a height of 45 graphic units converted to screen
        // scale.
        bottomButtonsGroup.setSize(getWidth(), scaleParameter(scaleByGraphic(45.0f)));
        addActor(bottomButtonsGroup);

        createAdsButtons(bottomButtonsGroup);
        createPayButton(bottomButtonsGroup);
    }

    /**
     * Створює кнопку покупки обертання.
     *
     * @param parent - батьківська група кнопок.
     */
    private void createPayButton(Group parent) {
        // Right half of the button strip.
        Group payButton = new Group();
        payButton.setSize(parent.getWidth() / 2.0f, parent.getHeight());
        parent.addActor(payButton);

        // Фон кнопки.
        Image buttonBg = new Image(createPayButtonBackground());
        buttonBg.setFillParent(true);
        payButton.addActor(buttonBg);

        Label.LabelStyle spinStyle = new Label.LabelStyle();
        spinStyle.font = getButtonTitleFont();
        Label spinLabel = new Label(localize("FORTUNE_WHEEL_BUTTON_SPIN_NOW"), spinStyle);
        spinLabel.setAlignment(Align.center);
        spinLabel.setWidth(payButton.getWidth() - scaleParameter(scaleByGraphic(5.0f)));
        spinLabel.setPosition(payButton.getWidth() / 2.0f, payButton.getHeight() - scaleParameter(scaleByGraphic(4.0f)), Align.top);
        payButton.addActor(spinLabel);

        // The nine-patch split widths are in graphic units, so the stretchable centre lines up
        // with the atlas region.
        NinePatch btnPatch = new NinePatch(
                atlas.findRegion("fw_button_buy_bg_active"), (int) scaleByGraphic(35), (int) scaleByGraphic(35), (int) scaleByGraphic(25), (int) scaleByGraphic(31));
        // Ratio of screen-scaled to graphic-scaled height for 57 units. It rescales the patch
        // borders to the screen, and the ads buttons use the same factor.
        float scale = scaleParameter(57.0f) / scaleByGraphic(57.0f);
        btnPatch.scale(scale, scale);
        NinePatchDrawable dr = new NinePatchDrawable(btnPatch);
        // The pressed state uses the same patch tinted by TINT_COLOR.
        buyButton = new Button(dr, dr.tint(TINT_COLOR));
        payButton.addActor(buyButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = getPriceFont();
        // Fixed price text colour, given as a packed RGBA int.
        labelStyle.fontColor = new Color(281148415);
        // Text starts empty; update() sets it from getSpinPriceFormattedString().
        buyButtonLabel = new Label(null, labelStyle);
        buyButtonLabel.setFontScale(getPriceFontScale());
        buyButtonLabel.pack();
        // Button is a table, and its cells (label, then icon) are centred in one row.
        buyButton.center();
        buyButton.add(buyButtonLabel);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // onButtonTap runs before the purchase call on every tap.
                onButtonTap();
                buyForMoney();
            }
        });
        buyButtonIcon = new Image(atlas.findRegion("fw_buy_currency_icon"));
        buyButtonIcon.setSize(scaleParameter(scaleByGraphic(13)), scaleParameter(scaleByGraphic(13)));
        // The cell takes the icon's explicit size rather than the region's own size.
        buyButton.add(buyButtonIcon).size(buyButtonIcon.getWidth(), buyButtonIcon.getHeight());
        // Only the height is fixed here; updateBuyButtonProperties sets the width from the label.
        buyButton.setHeight(scaleParameter(scaleByGraphic(29.0f)));
    }

    /**
     * Створює неактивну кнопку з таймером, яка показується, поки безкоштовне обертання недоступне.
     *
     * @param parent - батьківська група кнопок.
     */
    private void createWaitAdsButton(Group parent) {
        // Fills the ads half and is shown while isFreeSpinAvailable() is false.
        waitAdsButtonGroup = new Group();
        waitAdsButtonGroup.setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(waitAdsButtonGroup);

        Label.LabelStyle spinStyle = new Label.LabelStyle();
        spinStyle.font = getButtonTitleFont();

        Label spinLabel = new Label(localize("FORTUNE_WHEEL_BUTTON_SPIN_FREE"), spinStyle);
        spinLabel.setAlignment(Align.center);
        spinLabel.setWidth(waitAdsButtonGroup.getWidth() - scaleParameter(scaleByGraphic(3.0f)));
        spinLabel.setPosition(waitAdsButtonGroup.getWidth() / 2.0f, waitAdsButtonGroup.getHeight() - scaleParameter(scaleByGraphic(4.0f)), Align.top);
        waitAdsButtonGroup.addActor(spinLabel);

        NinePatch btnPatch = new NinePatch(atlas.findRegion("fw_button_buy_bg_inactive"),
                (int) scaleByGraphic(35), (int) scaleByGraphic(35), (int) scaleByGraphic(25), (int) scaleByGraphic(31));
        float scale = scaleParameter(57.0f) / scaleByGraphic(57.0f);
        btnPatch.scale(scale, scale);
        NinePatchDrawable dr = new NinePatchDrawable(btnPatch);

        // No click listener is attached, so this button only shows the inactive look behind the
        // timer.
        Button waitButton = new Button(dr, dr.tint(TINT_COLOR));
        waitButton.setSize(scaleParameter(scaleByGraphic(60.0f)), scaleParameter(scaleByGraphic(29.0f)));
        waitButton.setPosition(waitAdsButtonGroup.getWidth() / 2.0f, scaleParameter(scaleByGraphic(3.0f)), Align.bottom);
        waitAdsButtonGroup.addActor(waitButton);

        // The icon sits slightly above the button's centre, with the same offset as the active
        // icon.
        Image waitIcon = new Image(atlas.findRegion("fw_ads_button_icon_inactive"));
        waitIcon.setSize(scaleParameter(scaleByGraphic(15.0f)), scaleParameter(scaleByGraphic(12.0f)));
        waitIcon.setPosition(waitButton.getWidth() / 2.0f, waitButton.getHeight() / 2.0f + scaleParameter(scaleByGraphic(2.0f)), Align.center);
        waitButton.addActor(waitIcon);

        Label.LabelStyle waitTimeStyle = new Label.LabelStyle();
        waitTimeStyle.font = getTimerFont();
        // updateAdvertisementTime fills this label with the remaining time.
        waitAdsTimerLabel = new Label(null, waitTimeStyle);
        waitAdsTimerLabel.setFontScale(getTimerFontScale());
        waitAdsTimerLabel.setSize(waitAdsButtonGroup.getWidth() - scaleParameter(scaleByGraphic(5.0f)), scaleParameter(scaleByGraphic(11.0f)));
        waitAdsTimerLabel.setPosition(waitAdsButtonGroup.getWidth() / 2.0f, scaleParameter(scaleByGraphic(3.0f)), Align.bottom);
        waitAdsTimerLabel.setAlignment(Align.center);
        waitAdsButtonGroup.addActor(waitAdsTimerLabel);
    }

    /**
     * Створює кнопку обертання колеса за перегляд реклами.
     *
     * @param parent - батьківська група кнопок.
     */
    private void createWatchAdsButton(Group parent) {
        watchAdsButtonGroup = new Group();
        watchAdsButtonGroup.setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(watchAdsButtonGroup);

        Label.LabelStyle spinStyle = new Label.LabelStyle();
        spinStyle.font = getButtonTitleFont();
        Label spinLabel = new Label(localize("FORTUNE_WHEEL_BUTTON_SPIN_FREE"), spinStyle);
        // pack sizes the label to its scaled text before the width is widened, so its height
        // follows getButtonTitleFontScale().
        spinLabel.setFontScale(getButtonTitleFontScale());
        spinLabel.pack();
        spinLabel.setAlignment(Align.center);
        spinLabel.setWidth(watchAdsButtonGroup.getWidth() - scaleParameter(scaleByGraphic(5.0f)));
        spinLabel.setPosition(watchAdsButtonGroup.getWidth() / 2.0f, watchAdsButtonGroup.getHeight() - scaleParameter(scaleByGraphic(4.0f)), Align.top);
        watchAdsButtonGroup.addActor(spinLabel);

        NinePatch btnPatch = new NinePatch(
                atlas.findRegion("fw_button_buy_bg_active"), (int) scaleByGraphic(35), (int) scaleByGraphic(35), (int) scaleByGraphic(25), (int) scaleByGraphic(31));
        float scale = scaleParameter(57.0f) / scaleByGraphic(57.0f);
        btnPatch.scale(scale, scale);
        NinePatchDrawable dr = new NinePatchDrawable(btnPatch);
        Button watchButton = new Button(dr, dr.tint(TINT_COLOR));
        watchButton.setSize(scaleParameter(scaleByGraphic(60.0f)), scaleParameter(scaleByGraphic(28.0f)));
        watchButton.setPosition(watchAdsButtonGroup.getWidth() / 2.0f, scaleParameter(scaleByGraphic(3.0f)), Align.bottom);
        // A tap calls onButtonTap and then starts the advertisement purchase.
        watchButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onButtonTap();
                buyForAdvertisement();
            }
        });
        watchAdsButtonGroup.addActor(watchButton);

        Image watchIcon = new Image(atlas.findRegion("fw_ads_button_icon_active"));
        watchIcon.setSize(scaleParameter(scaleByGraphic(15.0f)), scaleParameter(scaleByGraphic(12.0f)));
        watchIcon.setPosition(watchButton.getWidth() / 2.0f, watchButton.getHeight() / 2.0f + scaleParameter(scaleByGraphic(2.0f)), Align.center);
        watchButton.addActor(watchIcon);
    }

    /**
     * Обертання колеса за перегляд реклами.
     */
    private void buyForAdvertisement() {
        // On success, update() runs. It sets canLaunch when getCurrentOutcome() now returns a
        // prize and hides the buttons so the user can fling. Both failure delegates are passed as
        // null.
        spinForAdvertisement(fortuneWheelOutcome -> update(), null, null);
    }

    /**
     * Spin the wheel for hard currency.
     */
    private void buyForMoney() {
        // On success, update() runs as for the advertisement spin; the failure delegate is passed
        // as null.
        spinForCrystal(fortuneWheelOutcome -> update(), null);
    }

    /**
     * Обертає колесо до заданого виграшу.
     *
     * @param outcome   - виграш.
     * @param dragAngle - кут жесту, що задає напрям і силу обертання.
     */
    private void rotateToOutcome(FortuneWheelOutcome outcome, float dragAngle) {
        // Clearing both flags blocks new touches and a second launch while the animation runs.
        canSpin = false;
        canLaunch = false;
        // A rotation of 90 minus angle brings the outcome under the bottom pin. updateOutcomes
        // places an outcome at angle a in the direction a + 180 from the centre, so this rotation
        // moves it to 270, straight down. The random term shifts the stop by at most 45% of the
        // outcome's interval either way, e.g. ±27° for a 60° interval.
        float wheelAngle = -outcome.getAngle() + MathUtils.random(-1.0f, 1.0f) * outcome.getAngleInterval() * 0.45f + 90.0f;
        // direction 1 means a clockwise fling (negative dragAngle) and makes the extra turns below
        // negative.
        int direction = 0;
        if (dragAngle < 0.0f) {
            direction = 1;
        }
        if (direction != 0) {
            // These loops shift wheelAngle by whole turns so it lies at or just below the
            // reference for a clockwise spin, or at or just above it for a counter-clockwise spin.
            // Whole turns keep the same prize under the pin.
            while (wheelAngle < startAngle + currentAngle) {
                wheelAngle += 360.0f;
            }
            while (wheelAngle > startAngle + currentAngle) {
                wheelAngle -= 360.0f;
            }
        }
        else {
            while (wheelAngle > startAngle + currentAngle) {
                wheelAngle -= 360.0f;
            }
            while (wheelAngle < startAngle + currentAngle) {
                wheelAngle += 360.0f;
            }
        }
        float duration;
        // Fling size picks the extra distance and duration. Under 7° adds one turn over 6 s; under
        // 15°, one turn over 4 s; under 30°, two turns over 5 s; otherwise four turns over 6 s.
        // Each is a multiple of 360, so the target prize does not change; e.g. dragAngle -20 gives
        // two clockwise turns in 5 s.
        if (Math.abs(dragAngle) < 7.0f) {
            wheelAngle += (6.0f * 60.0f) * (direction == 0 ? 1 : -1);
            duration = 6.0f;
        }
        else if (Math.abs(dragAngle) < 15.0f) {
            wheelAngle += (4.0f * 90.0f) * (direction == 0 ? 1 : -1);
            duration = 4.0f;
        }
        else if (Math.abs(dragAngle) < 30.0f) {
            wheelAngle += (8.0f * 90.0f) * (direction == 0 ? 1 : -1);
            duration = 5.0f;
        }
        else {
            wheelAngle += (16.0f * 90.0f) * (direction == 0 ? 1 : -1);
            duration = 6.0f;
        }
        // pow5Out starts fast and slows to a stop, and showResult runs only after the rotation
        // finishes.
        wheelInnerGroup.addAction(Actions.sequence(Actions.rotateTo(wheelAngle, duration, Interpolation.pow5Out), Actions.run(this::showResult)));
    }

    /**
     * Повідомляє слухача про завершення обертання.
     */
    final void showResult() {
        // Runs from the rotation sequence during the stage's act pass, once the wheel has stopped.
        listener.fortuneWheelFinishSpin();
    }

    /**
     * Оновити дані, такі як графіка або текст.
     */
    private void update() {
        // getCurrentOutcome() returns non-null while a bought spin waits, so the buttons hide
        // exactly while the wheel can be launched.
        canLaunch = getCurrentOutcome() != null;
        bottomButtonsGroup.setVisible(!canLaunch);
        // The label text must be set before updateBuyButtonProperties, which sizes the button from
        // the label width.
        buyButtonLabel.setText(getSpinPriceFormattedString());
        updateBuyButtonProperties();
        updateAdvertisementTime();
    }

    /**
     *  Показує кнопку реклами або таймер до безкоштовного обертання.
     */
    private void updateAdvertisementTime() {
        // Exactly one of the two ads groups is visible at a time.
        waitAdsButtonGroup.setVisible(!isFreeSpinAvailable());
        watchAdsButtonGroup.setVisible(!waitAdsButtonGroup.isVisible());
        if (waitAdsButtonGroup.isVisible()) {
            // The remaining milliseconds are treated as a moment after the epoch, so the UTC
            // formatter prints them as hours, minutes and seconds.
            tickDate.setTime(getTimeToAdvertiseSpin());
            waitAdsTimerLabel.setText(dateFormat.format(tickDate));
        }
    }

    /**
     * Оновити кнопку купити.
     */
    private void updateBuyButtonProperties() {
        // The button grows to fit the label, the icon and 20 units of padding, but is never
        // narrower than 120 scaled units. At scale 1, a 70-wide label with a 13-wide icon sums to
        // 103, so 120 is used.
        buyButton.setWidth(Math.max(buyButtonLabel.getWidth() + buyButtonIcon.getWidth() + scaleParameter(20.0f), scaleParameter(120.0f)));
        // Centred horizontally in its half, 5 scaled units above the bottom.
        buyButton.setPosition(buyButton.getParent().getWidth() / 2.0f, scaleParameter(5.0f), Align.bottom);
    }

    /**
     * Розміщує елементи виграшів і роздільники на колесі.
     */
    private void updateOutcomes() {
        // Prizes sit on a circle of 100 scaled units around the wheel centre.
        float radius = scaleParameter(100);
        float centerX = wheelGroup.getWidth() / 2.0f;
        float centerY = wheelGroup.getHeight() / 2.0f;
        FortuneWheelOutcome outcome;
        List<FortuneWheelOutcome> outcomes = getPossibleOutcomes();
        // Slot i shows outcome i. A missing or null outcome hides an existing view and leaves an
        // unused slot null.
        for (int i = 0; i < ELEMENTS_COUNT; i++) {
            if (outcomes.size() > i) {
                outcome = outcomes.get(i);
            }
            else {
                outcome = null;
            }
            if (outcome == null) {
                if (wheelElements[i] != null) {
                    wheelElements[i].setVisible(false);
                }
            }
            else {
                if (wheelElements[i] == null) {
                    wheelElements[i] = new FortuneWheelElementView(atlas);
                    wheelElements[i].setSize(scaleParameter(64.0f), scaleParameter(64.0f));
                    wheelElements[i].setOrigin(Align.center);
                    wheelInnerGroup.addActor(wheelElements[i]);
                }
                wheelElements[i].setOutcome(outcome);
                wheelElements[i].setVisible(true);
                // Angle a maps to (cx - cos a·r, cy - sin a·r), so 0° is left of the centre and
                // 90° is below it. For example, a = 90 puts the element straight under the centre,
                // where the pin points while the wheel is unrotated.
                wheelElements[i].setPosition(centerX - MathUtils.cos(-outcome.getAngle() * MathUtils.degreesToRadians) * radius, MathUtils.sin(-outcome.getAngle() * MathUtils.degreesToRadians) * radius + centerY, Align.center);
                // A rotation of a - 90 turns each element so its top faces the centre; at 90° it
                // stays upright.
                wheelElements[i].setRotation(outcome.getAngle() - 90.0f);
                Image sep = new Image(atlas.findRegion("fortunewheel_separator"));
                // 320 units long through the centre, so one bar marks an edge on both sides of the
                // wheel.
                sep.setSize(scaleParameter(320.0f), scaleParameter(10.0f));
                sep.setPosition(wheelGroup.getWidth() / 2.0f, wheelGroup.getHeight() / 2.0f, Align.center);
                sep.setOrigin(sep.getWidth() / 2.0f, sep.getHeight() / 2.0f);
                // Rotated half an interval past the outcome's angle, which is the edge of that
                // outcome's sector; e.g. angle 60 with interval 60 gives 90.
                sep.setRotation(outcome.getAngle() + outcome.getAngleInterval() / 2.0f);
                wheelInnerGroup.addActor(sep);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Adding the period instead of resetting keeps the refresh at one second on average when
        // frames overshoot. The check comes before the subtraction, so a refresh happens on the
        // frame after a full second has passed.
        if (advertisementTimer <= 0.0f) {
            advertisementTimer += ADVERTISEMENT_TIMER_PERIOD;
            updateAdvertisementTime();
        }
        advertisementTimer -= delta;
        if (dragStarted) {
            // The start sample jumps to the latest drag point only when no drag event has reset
            // dragTimer for a whole period. touchUp therefore measures the fling from where the
            // finger last paused.
            if (dragTimer <= 0.0f) {
                dragTimer += DRAG_TIMER_PERIOD;
                dragStartX = dragEndX;
                dragStartY = dragEndY;
            }
            dragTimer -= delta;
        }
    }

    /**
     * Ціна обертання.
     *
     * @return Ціна обертання.
     */
    abstract protected BigInteger getSpinPrice();

    /**
     * Виграш поточного обертання.
     *
     * @return Виграш або null, якщо обертання ще не куплено.
     */
    abstract protected FortuneWheelOutcome getCurrentOutcome();

    /**
     * Можливі виграші на колесі.
     *
     * @return Список виграшів.
     */
    abstract protected List<FortuneWheelOutcome> getPossibleOutcomes();

    /**
     * Ціна обертання у вигляді рядка.
     *
     * @return Відформатована ціна.
     */
    abstract protected String getSpinPriceFormattedString();

    /**
     * Купити обертання колеса за кристали.
     */
    abstract protected void spinForCrystal(FortuneOutcomeDelegate onSuccess, FailDelegate onFailure);

    /**
     * Час, що залишається до можливості безкоштовно покрутити колесо.
     *
     * @return Час у мілісекундах.
     */
    abstract protected long getTimeToAdvertiseSpin();

    /**
     * Whether the free (advertisement) spin is available now.
     */
    abstract protected boolean isFreeSpinAvailable();

    /**
     * Купити обертання колеса за перегляд реклами.
     */
    abstract protected void spinForAdvertisement(FortuneOutcomeDelegate onSuccess, FailDelegate onAlreadyBoughtForAdvertisement, FailDelegate onNoAdsLoaded);

    /**
     * Отримати локалізований текст за ключем.
     *
     * @param key - Ключ рядка у мовному словнику.
     * @return Локалізований рядок.
     */
    abstract protected String localize(String key);

    /**
     * Шрифт заголовків кнопок.
     *
     * @return Шрифт заголовків.
     */
    abstract protected BitmapFont getButtonTitleFont();

    /**
     * Шрифт ціни.
     *
     * @return Шрифт ціни.
     */
    abstract protected BitmapFont getPriceFont();

    /**
     * Шрифт для рядка таймера.
     *
     * @return Шрифт таймера
     */
    abstract protected BitmapFont getTimerFont();

    /**
     * Масштаб шрифту заголовків кнопок.
     *
     * @return Масштаб шрифту.
     */
    abstract protected float getButtonTitleFontScale();

    /**
     * Масштаб шрифту ціни.
     *
     * @return Масштаб шрифту.
     */
    abstract protected float getPriceFontScale();

    /**
     * Масштаб шрифту таймера.
     *
     * @return Масштаб шрифту.
     */
    abstract protected float getTimerFontScale();

    /**
     * Масштабування параметра.
     *
     * @return Масштабоване значення.
     */
    abstract protected float scaleParameter(float parameter);

    /**
     * Масштабування під розмір графіки.
     *
     * @return Масштабоване значення.
     */
    abstract protected float scaleByGraphic(float parameter);

    /**
     * Фон кнопки покупки.
     *
     * @return Текстура фону.
     */
    abstract protected Texture createPayButtonBackground();

    /**
     * Фон кнопок реклами.
     *
     * @return Текстура фону.
     */
    abstract protected Texture createAdsButtonBackground();

    /**
     * Викликається при натисканні кнопки.
     */
    abstract protected void onButtonTap();

    /**
     * Listener notified when the wheel finishes spinning.
     */
    public interface FortuneWheelControllerListener {
        /**
         * Called once per spin, from showResult, when the rotation animation ends.
         */
        void fortuneWheelFinishSpin();
    }

}
