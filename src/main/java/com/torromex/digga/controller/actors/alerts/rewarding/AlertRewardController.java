/*
 * Base for full-screen reward alerts: a translucent backdrop, a tinted circle holding subclass
 * content, and a button that closes the alert. The constructor sizes itself to the container and
 * builds every view at once. In doing so it calls the subclass hooks before the subclass's own
 * fields are initialized. Subclasses call animateShowing from updateView, and closing stays locked
 * until that animation ends.
 */
package com.torromex.digga.controller.actors.alerts.rewarding;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.localization.LocalizationManager;

abstract class AlertRewardController extends AlertController {

    private Group mainPartGroup;
    private Button closeButton;
    /**
     * Gates both the back key and the close button, since the button's click also goes through
     * onBackPressed.
     */
    private boolean canClose = false;
    private AssetManager assetManager;

    AlertRewardController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController);
        setSize(alertContainerController.getWidth(), alertContainerController.getHeight());
        this.assetManager = assetManager;
        createViews();
    }

    private void createCloseButton(TextureAtlas defaultAtlas) {
        // Only the 50-pixel side borders stay fixed and the height stretches. The patch is then
        // scaled so its total height equals the 57-unit button height.
        NinePatch buttonBuy = new NinePatch(defaultAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), buttonBuy.getTotalHeight());
        buttonBuy.scale(scale, scale);

        closeButton = new TintFixedSizeButton(new NinePatchDrawable(buttonBuy));
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBackPressed();
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);

        Label buyLabel = new Label(LocalizationManager.get("RESET_ALERT_BUTTON"), labelStyle);
        buyLabel.setFontScale(ScaleHelper.scaleFont(16));
        buyLabel.pack();

        // The width is at least 172 scaled units and grows to fit the label plus 12. For example,
        // if scale returns its input, a 150-wide label gives 172 and a 190-wide label gives 202.
        closeButton.setSize(Math.max(ScaleHelper.scale(172), buyLabel.getWidth() + ScaleHelper.scale(12)), ScaleHelper.scale(57));
        closeButton.setPosition(getWidth() / 2.0f, ScaleHelper.scale(96), Align.bottom);

        buyLabel.setPosition(closeButton.getWidth() / 2.0f, closeButton.getHeight() / 2.0f + ScaleHelper.scale(3), Align.center);
        closeButton.addActor(buyLabel);
        addActor(closeButton);
    }

    private void createInCircleViews(Group mainPartGroup, TextureAtlas defaultAtlas) {
        createInCircleIconViews(mainPartGroup, defaultAtlas);
        createInCircleLabels(mainPartGroup);
    }

    private void createMainPartViews(TextureAtlas defaultAtlas, TextureAtlas alertAtlas) {
        mainPartGroup = new Group();
        ScaleHelper.setSize(mainPartGroup, 240.0f, 240.0f);
        // Centered horizontally with its bottom 179 scaled units up, which keeps it above the
        // close button placed at 96.
        mainPartGroup.setPosition(getWidth() / 2.0f, ScaleHelper.scale(179), Align.bottom);

        Image circleBg = new Image(alertAtlas.findRegion("alert_circle_bg"));
        circleBg.setColor(new Color(0x192c48ff));
        circleBg.setFillParent(true);
        mainPartGroup.addActor(circleBg);

        addActor(mainPartGroup);

        // Subclass content is added after the circle background so it draws over it, and the
        // button is created last.
        createInCircleViews(mainPartGroup, defaultAtlas);
        createCloseButton(defaultAtlas);
    }

    private void createViews() {
        Image bg = new Image(TextureHelper.fromColor(0x6434bbff));
        // Alpha 0.7 on the image color lets whatever lies behind show through.
        bg.getColor().a = 0.7f;
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        TextureAtlas defaultAtlas = getAssetManager().get(TextureHelper.getDefaultSpritePackPath());
        TextureAtlas alertAtlas = getAssetManager().get(TextureHelper.getAlertSpritePackPath());

        createMainPartViews(defaultAtlas, alertAtlas);
    }

    protected abstract void createInCircleIconViews(Group mainPartGroup, TextureAtlas defaultAtlas);

    protected abstract void createInCircleLabels(Group mainPartGroup);

    protected AssetManager getAssetManager() {
        return assetManager;
    }

    protected void animateShowing() {
        // Hides the button and shrinks the circle to zero around its center, so each call restarts
        // the appearance from nothing.
        closeButton.getColor().a = 0.0f;
        mainPartGroup.setOrigin(Align.center);
        mainPartGroup.setScale(0);
        // After a 0.2 s delay the circle bounces to full size over 0.4 s. Only then does the
        // button fade in over 0.2 s and closing unlock, about 0.6 s after the call.
        mainPartGroup.addAction(Actions.sequence(
                Actions.delay(0.2f, Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.bounceOut)),
                Actions.run(() -> {
                    closeButton.addAction(Actions.alpha(1, 0.2f));
                    canClose = true;
                })
        ));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true while locked reports the press as handled without closing. Once the alert
        // is unlocked, the base class decides.
        return canClose ? super.onBackPressed() : true;
    }
}
