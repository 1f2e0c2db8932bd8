/*
 * Builds a rate-us alert: a full-screen overlay, a centered panel with a nine-patch background, a
 * header with icon, title and subtitle, a five-star selector and a bottom button area. The star
 * count the selector reports decides what happens next. Zero stars shows a single close label, one
 * to three stars show a write-feedback and close pair in the same spot, and four or more stars
 * report the rating at once and close. Each exit path calls closeRequest first and then tells the
 * rating manager what happened: writeMessage, onRate or onRateCanceled. updateView picks the close
 * label's text from the alert's manual flag.
 */
package com.torromex.digga.controller.actors.alerts.rate;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

/**
 * Controls Rate Us Alert
 */

public class AlertRateController extends AlertController {
    private static final String LOG_TAG = AlertRateController.class.getSimpleName();
    /**
     * Inclusive upper bound for a low rating: counts 1 to 3 get the feedback buttons, and anything
     * above 3 is reported directly.
     */
    private static final int BAD_VOTE_COUNT = 3;

    private Group badRateButtonsGroup;
    private Group defaultButtonsGroup;
    private Label closeLabel;

    /**
     * Last count received from the star selector; the low-rating close button reports this value
     * through onRate.
     */
    private int currentStarsCount;

    public AlertRateController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);
        // Sized to the parent container so the overlay added in createViews covers the whole
        // container.
        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    /**
     * Creates background part of the alert
     *
     * @param alertRoot root group
     */
    private void createBackground(Group alertRoot, TextureAtlas spriteAtlas) {
        NinePatch bgPatch = new NinePatch(spriteAtlas.findRegion("alert_bg"), 49, 49, 49, 49);
        // The 49-pixel borders on each side keep the corners unstretched; one uniform factor,
        // derived from a scaled 50-unit target and the patch's total height, is applied to both
        // axes so the corners keep their proportions.
        float scaleFactor = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(50), bgPatch.getTotalHeight());
        bgPatch.scale(scaleFactor, scaleFactor);
        Image alertBg = new Image(bgPatch);
        alertBg.setFillParent(true);
        alertRoot.addActor(alertBg);
    }

    /**
     * Creates lower alert action buttons
     *
     * @param alertRoot root group
     */
    private void createButtonsPart(Group alertRoot) {
        Actor divider = createDivider();
        // Divider sits at 66 scaled units, just above the 35-unit-high button row that starts at
        // 17.
        divider.setPosition(alertRoot.getWidth() / 2, ScaleHelper.scale(66), Align.bottom);
        alertRoot.addActor(divider);

        Label.LabelStyle defaultStyle = new Label.LabelStyle();
        defaultStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        defaultStyle.fontColor = new Color(0xCFC5B3FF);

        // Buttons for bad marks
        badRateButtonsGroup = new Group();
        ScaleHelper.setSize(badRateButtonsGroup, 200, 35);
        badRateButtonsGroup.setPosition(alertRoot.getWidth() / 2, ScaleHelper.scale(17), Align.bottom);

        alertRoot.addActor(badRateButtonsGroup);

        defaultButtonsGroup = new Group();
        // Both groups get the same size and position so they occupy one slot; onStarsSelected
        // keeps exactly one of them visible.
        defaultButtonsGroup.setSize(badRateButtonsGroup.getWidth(), badRateButtonsGroup.getHeight());
        defaultButtonsGroup.setPosition(badRateButtonsGroup.getX(), badRateButtonsGroup.getY());

        alertRoot.addActor(defaultButtonsGroup);

        Label feedbackButton = new Label(LocalizationManager.get("ALERT_RATE_BAD_WRITE"), defaultStyle);
        feedbackButton.setFontScale(ScaleHelper.scaleFont(17));
        feedbackButton.pack();
        feedbackButton.setAlignment(Align.center);
        ScaleHelper.setSize(feedbackButton, 100, 35);
        badRateButtonsGroup.addActor(feedbackButton);
        feedbackButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closes the alert before handing off to the rating manager's message flow.
                closeRequest();
                CoreManager.getInstance().getRatingManager().writeMessage();
            }
        });

        Label rateButton = new Label(LocalizationManager.get("ALERT_RATE_BAD_CLOSE"), defaultStyle);
        rateButton.setFontScale(ScaleHelper.scaleFont(17));
        rateButton.pack();
        rateButton.setAlignment(Align.center);
        ScaleHelper.setSize(rateButton, 100, 35);
        // Anchored to the group's bottom-right corner, so it fills the right 100 units while the
        // feedback label stays at the group's origin on the left.
        rateButton.setPosition(badRateButtonsGroup.getWidth(), 0, Align.bottomRight);

        badRateButtonsGroup.addActor(rateButton);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeRequest();
                CoreManager.getInstance().getRatingManager().onRate(currentStarsCount);
            }
        });

        // Cancel/close button for common cases
        closeLabel = new Label(null, defaultStyle);
        closeLabel.setFontScale(ScaleHelper.scaleFont(17));
        closeLabel.pack();
        closeLabel.setAlignment(Align.center);
        ScaleHelper.setSize(closeLabel, 200, 35);
        closeLabel.setPosition(defaultButtonsGroup.getWidth() / 2, defaultButtonsGroup.getHeight() / 2, Align.center);
        closeLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeRequest();
                // Reports a cancel, the same call the back button makes.
                CoreManager.getInstance().getRatingManager().onRateCanceled();
            }
        });

        defaultButtonsGroup.addActor(closeLabel);
    }

    /**
     * Creates horizontal divider line
     *
     * @return divider image
     */
    private Actor createDivider() {
        Image divider = new Image(TextureHelper.fromColor(0xF7F4EDFF));
        ScaleHelper.setSize(divider, 155, 1);

        return divider;
    }

    /**
     * Creates header content of alert
     *
     * @param alertRoot root group
     */
    private void createHeaderPart(Group alertRoot, TextureAtlas spriteAtlas) {
        Image headerImage = new Image(spriteAtlas.findRegion("alert_rate_icon"));
        ScaleHelper.setSize(headerImage, 72, 72);
        headerImage.setPosition(ScaleHelper.scale(34), alertRoot.getHeight() - ScaleHelper.scale(34), Align.topLeft);
        alertRoot.addActor(headerImage);

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        titleLabelStyle.fontColor = new Color(0x5C5858FF);

        Label titleLabel = new Label(LocalizationManager.get("ALERT_RATE_TITLE"), titleLabelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(20));
        titleLabel.pack();
        titleLabel.setAlignment(Align.left);
        titleLabel.setWrap(true);
        ScaleHelper.setSize(titleLabel, 142, 72);
        titleLabel.setPosition(alertRoot.getWidth() - ScaleHelper.scale(8), alertRoot.getHeight() - ScaleHelper.scale(34), Align.topRight);
        alertRoot.addActor(titleLabel);

        Label.LabelStyle descriptionLabelStyle = new Label.LabelStyle();
        descriptionLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        descriptionLabelStyle.fontColor = new Color(0x957267FF);

        Label descriptionLabel = new Label(LocalizationManager.get("ALERT_RATE_SUBTITLE"), descriptionLabelStyle);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(13));
        descriptionLabel.pack();
        descriptionLabel.setPosition(alertRoot.getWidth() / 2, alertRoot.getHeight() - ScaleHelper.scale(117), Align.top);
        alertRoot.addActor(descriptionLabel);

        Actor divider = createDivider();
        divider.setPosition(alertRoot.getWidth() / 2, alertRoot.getHeight() - ScaleHelper.scale(145), Align.top);
        alertRoot.addActor(divider);
    }

    /**
     * Creates view hierarchy for the alert
     */
    private void createViews(AssetManager assetManager) {
        Image overlay = new Image(TextureHelper.fromColor(0xCC));
        overlay.setFillParent(true);
        // Added first so it draws beneath the panel and stretches over the full alert area.
        addActor(overlay);

        Group alertRoot = new Group();
        ScaleHelper.setSize(alertRoot, 270, 277);
        // Panel is centered horizontally, with its top edge 115 scaled units below the top of the
        // alert.
        alertRoot.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(115), Align.top);
        addActor(alertRoot);

        // The alert sprite atlas has to be loaded in the asset manager already; AssetManager.get
        // throws if it is not.
        TextureAtlas spriteAtlas = assetManager.get(TextureHelper.getAlertSpritePackPath());

        createBackground(alertRoot, spriteAtlas);
        createHeaderPart(alertRoot, spriteAtlas);
        createButtonsPart(alertRoot);

        // Has to come after createButtonsPart, because the selector's constructor immediately
        // calls onStarsSelected(0), which uses badRateButtonsGroup; built earlier, that field
        // would still be null.
        StarsSelectController starsSelectController = new StarsSelectController(this, assetManager);
        starsSelectController.setPosition(alertRoot.getWidth() / 2, ScaleHelper.scale(79), Align.bottom);
        alertRoot.addActor(starsSelectController);
    }

    @Override
    public boolean onBackPressed() {
        // Revert actions
        CoreManager.getInstance().getRatingManager().onRateCanceled();

        return super.onBackPressed();
    }

    /**
     * Called by the star selector, both on taps and once with 0 during construction to set the
     * initial button state.
     */
    void onStarsSelected(int count) {
        currentStarsCount = count;

        // For example, 0 hides the low-rating group and shows the close label, 2 shows the
        // feedback/close pair and hides the close label, and 5 reports onRate(5) and closes
        // without changing visibility.
        if (count <= BAD_VOTE_COUNT) {
            badRateButtonsGroup.setVisible(count > 0);
            defaultButtonsGroup.setVisible(!badRateButtonsGroup.isVisible());
        } else {
            CoreManager.getInstance().getRatingManager().onRate(count);
            closeRequest();
        }
    }

    @Override
    protected void updateView() {

        // Needs the alert info to hold a Boolean under the manual key, because the cast unboxes
        // it; true shows the close text and false shows the remind text.
        boolean isManual = (boolean) getAlert().alertInfo.get(AlertInfo.manual.key);
        closeLabel.setText(LocalizationManager.get(isManual ?
                "ALERT_RATE_CLOSE" :
                "ALERT_RATE_REMIND"));
    }
}
