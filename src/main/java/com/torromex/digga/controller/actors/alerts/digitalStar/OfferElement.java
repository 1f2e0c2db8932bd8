/*
 * Builds one row of the offer list: an offer icon, the offer's name as wrapped text, and two
 * overlapping bottom-right controls, a green "get" button and a dimmed "used" panel, where only
 * one is visible at a time. setOffer swaps the shown offer and calls updateView, which fills the
 * icon and text and picks the control from offer.isAvailable(). For an unavailable offer whose
 * frequency is neither OneTime nor Unlimited, act polls once per TICK_PERIOD, shows a countdown to
 * the next activation and switches to the get button once the offer becomes available. Clicking
 * get hands this element back to alertController.offerSelected.
 */
package com.torromex.digga.controller.actors.alerts.digitalStar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.OfferImageData;
import com.torromex.digitalStar.entities.offers.Offer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Offer element for offer list.
 */
class OfferElement extends Group {

    /**
     * Reused on every tick to hold the remaining time as a millisecond count, so no Date is
     * allocated per second.
     */
    private Date tickDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private Label descriptionLabel;
    private Label usedButtonLabel;
    private Image offerIcon;
    private Offer offer;
    private Button getButton;
    private TextureAtlas atlas;
    private AlertDigitalStarController alertController;
    private Group usedButton;
    /**
     * Cached result of offer.isAvailable(). act compares against it so the switch to the get
     * button happens only once.
     */
    private boolean available;
    /**
     * Seconds left until the next countdown refresh. updateView resets it to 0 so the first act
     * runs a tick at once.
     */
    private float timer;
    private static final float TICK_PERIOD = 1f;

    /**
     * The row takes root's width and is added to root before createViews, because every child is
     * placed relative to getWidth() and getHeight().
     */
    OfferElement(AlertDigitalStarController alertController, Group root, TextureAtlas atlas) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.atlas = atlas;
        this.alertController = alertController;
        setSize(root.getWidth(), ScaleHelper.scale(82));
        root.addActor(this);
        createViews();
    }

    private void createButtons() {
        createUsedButton();
        createGetButton();
    }

    private void createDescription() {

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xa2_9db4_ff);

        descriptionLabel = new Label("Test", labelStyle);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(13));
        // pack runs before wrapping is enabled, so the height comes from the unwrapped text. Then
        // the width is fixed at 125 scaled units and the label is anchored 10 units below the
        // top-right corner.
        descriptionLabel.pack();
        descriptionLabel.setWrap(true);
        descriptionLabel.setWidth(ScaleHelper.scale(125));
        descriptionLabel.setPosition(getWidth(), getHeight() - ScaleHelper.scale(10), Align.topRight);
        addActor(descriptionLabel);
    }

    private void createGetButton() {
        NinePatch bg = new NinePatch(atlas.findRegion("button_green"), 20, 20, 36, 36);
        // The patch is scaled uniformly by the factor TextureHelper derives from the 33-unit
        // target height and the patch's total height, so its fixed borders match the button
        // height.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(33), bg.getTotalHeight());
        bg.scale(scale, scale);

        getButton = new TintFixedSizeButton(new NinePatchDrawable(bg));
        getButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                alertController.offerSelected(OfferElement.this);
            }
        });

        ScaleHelper.setSize(getButton, 125f, 33f);
        getButton.setPosition(getWidth(), 2, Align.bottomRight);
        addActor(getButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        Label descriptionLabel = new Label(LocalizationManager.get("DS_CARDS_GET"), labelStyle);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(16));
        descriptionLabel.pack();
        // Centred inside the button, so it uses the button's own coordinates, not the row's.
        descriptionLabel.setPosition(getButton.getWidth() / 2f, getButton.getHeight() / 2f, Align.center);
        descriptionLabel.setAlignment(Align.center);
        getButton.addActor(descriptionLabel);
    }

    private void createIconViews() {
        Image borderImage = new Image(atlas.findRegion("digitalstar_border"));
        ScaleHelper.setSize(borderImage, 84f, 84f);

        Image bgIcon = new Image(atlas.findRegion("digitalstar_cell_bg"));
        ScaleHelper.setSize(bgIcon, 81f, 81.5f);
        // The cell background is centred on the 84×84 border at the row's origin, and the icon
        // copies the background's bounds.
        bgIcon.setPosition(borderImage.getWidth() / 2f, borderImage.getHeight() / 2f, Align.center);

        offerIcon = new Image();
        offerIcon.setSize(bgIcon.getWidth(), bgIcon.getHeight());
        offerIcon.setPosition(bgIcon.getX(), bgIcon.getY());

        // Add order sets draw order: background, then icon, then the border frame on top.
        addActor(bgIcon);
        addActor(offerIcon);
        addActor(borderImage);
    }

    private void createUsedButton() {
        usedButton = new Group();
        ScaleHelper.setSize(usedButton, 125f, 33f);
        usedButton.setPosition(getWidth(), 2, Align.bottomRight);
        addActor(usedButton);

        NinePatch bg = new NinePatch(atlas.findRegion("digitalstar_button_activated_bg"), 21, 21, 32, 32);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(33), bg.getTotalHeight());
        bg.scale(scale, scale);

        Image bgImage = new Image(bg);
        bgImage.setFillParent(true);
        usedButton.addActor(bgImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        usedButtonLabel = new Label(null, labelStyle);
        usedButtonLabel.setFontScale(ScaleHelper.scaleFont(16));
        usedButtonLabel.pack();
        usedButtonLabel.setPosition(usedButton.getWidth() / 2f, usedButton.getHeight() / 2f, Align.center);
        usedButtonLabel.setAlignment(Align.center);
        // Half alpha on the label's own colour dims the text of the non-clickable panel.
        usedButtonLabel.getColor().a = 0.5f;

        usedButton.addActor(usedButtonLabel);
    }

    private void createViews() {
        createIconViews();
        createDescription();
        createButtons();
    }

    /**
     * The text width changes between the accepted caption and the countdown, so the label is
     * re-packed and re-centred on each update.
     */
    private void updateUsedButtonText(String text) {
        usedButtonLabel.setText(text);
        usedButtonLabel.pack();
        usedButtonLabel.setPosition(usedButton.getWidth() / 2f, usedButton.getHeight() / 2f, Align.center);
    }

    private void updateView() {

        // With no offer the row shows the used panel with whatever text it last had, and clears
        // the icon and the name.
        if (offer == null) {
            offerIcon.setDrawable(null);
            descriptionLabel.setText(null);
            usedButton.setVisible(true);
            getButton.setVisible(false);
        } else {
            OfferImageData data = offer.getImageData();
            // An indexed image looks up the numbered atlas region. If no region is found, the icon
            // is left with no drawable instead of failing.
            TextureAtlas.AtlasRegion offerIconRegion = data.hasIndex() ? atlas.findRegion(data.name, data.index) : atlas.findRegion(data.name);
            offerIcon.setDrawable(offerIconRegion != null ? new TextureRegionDrawable(offerIconRegion) : null);
            descriptionLabel.setText(offer.getName());

            available = offer.isAvailable();

            usedButton.setVisible(!available);

            // Every offer first gets the accepted caption. For recurring unavailable offers, the
            // act(0f) below overwrites it with the countdown right away.
            updateUsedButtonText(LocalizationManager.get("DS_OFFER_ACCEPTED"));
            getButton.setVisible(available);

            timer = 0f;
            // Running act with zero delta forces an immediate tick because timer is 0, so the
            // countdown appears without waiting a frame.
            act(0f);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // One-time and unlimited offers never count down; their used panel keeps the accepted
        // caption.
        if (offer != null && !available && offer.getFrequencyType() != Offer.FrequencyType.OneTime && offer.getFrequencyType() != Offer.FrequencyType.Unlimited) {
            if (timer <= 0) {
                // The period is added rather than assigned, so overshoot carries over. With timer
                // 0.02 and delta 0.05, timer becomes -0.03, and the next tick leaves 0.97.
                timer += TICK_PERIOD;
                if (offer.isAvailable()) {
                    available = true;
                    usedButton.setVisible(false);
                    getButton.setVisible(true);
                }

                // Remaining time is the next activation instant minus now, in milliseconds,
                // formatted by the UTC clock format.
                tickDate.setTime(offer.getNextActivationDate().getTime() - System.currentTimeMillis());

                updateUsedButtonText(dateFormat.format(tickDate));
            }
            timer -= delta;
        }

    }

    Offer getOffer() {
        return offer;
    }

    /**
     * Compares references, so passing the same Offer instance again does not refresh the view.
     * Changes to that instance show up only through act's polling.
     */
    void setOffer(Offer offer) {
        if (this.offer != offer) {
            this.offer = offer;
            updateView();
        }
    }
}
