/*
 * Shows the result of a fortune wheel spin as a full-screen alert over a dark backdrop. A 240-unit
 * circular panel near the top holds the outcome icon above a wrapped caption, and an OK button
 * near the bottom closes the alert. All views are built once in the constructor. updateView then
 * reads a FortuneWheelOutcome from the alert info under the fortuneResultOutcome key, passes it to
 * the icon view, and sets the localized caption. assetManager is assigned before createMainPart
 * and createCloseButton, since both read atlases from it.
 */
package com.torromex.digga.controller.actors.alerts.fortune;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.fortune.controller.FortuneWheelElementView;
import com.torromex.fortune.model.FortuneWheelOutcome;

public class AlertFortuneWheelResultController extends AlertController {

    private FortuneWheelElementView iconImage;
    private Label titleLabel;
    private AssetManager assetManager;

    public AlertFortuneWheelResultController(AlertContainerController containerController, AssetManager assetManager) {
        super(containerController);
        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        this.assetManager = assetManager;

        // Translucent black backdrop
        Image bgImage = new Image(TextureHelper.fromColor(0x000000b3));
        bgImage.setFillParent(true);
        addActor(bgImage);

        createMainPart();
        createCloseButton();
    }

    private void createCloseButton() {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // Only the horizontal caps are fixed at 50 pixels each. With zero top and bottom margins,
        // the whole height stretches.
        NinePatch bg = new NinePatch(atlas.findRegion("button_buy_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), bg.getTotalHeight());
        bg.scale(scale, scale);

        Button closeButton = new TintFixedSizeButton(new NinePatchDrawable(bg));
        // Button is a Table, so this centres the cell that holds the OK label.
        closeButton.center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);

        Label okLabel = new Label(LocalizationManager.get("ALERT_FORTUNE_WHEEL_BUTTON_OK"), labelStyle);
        okLabel.setFontScale(ScaleHelper.scaleFont(16));
        okLabel.pack();
        okLabel.setAlignment(Align.center);
        // The label plus 32 units of padding must fit 184 units. A 170-wide label gives 202, so it
        // is ellipsized to 152 wide. A 100-wide label gives 132 and is left as is.
        if (okLabel.getWidth() + ScaleHelper.scale(32) > ScaleHelper.scale(184)) {
            okLabel.setEllipsis(true);
            okLabel.setWidth(ScaleHelper.scale(184 - 32));
        }

        closeButton.add(okLabel).size(okLabel.getWidth(), okLabel.getHeight());
        // max() keeps the button at least 184 wide. In both cases above it comes out at 184:
        // 152+32 for the ellipsized label, 184 over 132 for the short one.
        closeButton.setSize(Math.max(ScaleHelper.scale(184), okLabel.getWidth()+ScaleHelper.scale(32)), ScaleHelper.scale(57));
        // Bottom-centre anchor, 71 scaled units above the alert's bottom edge.
        closeButton.setPosition(getWidth() / 2f, ScaleHelper.scale(71), Align.bottom);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
        addActor(closeButton);
    }

    private void createMainPart() {
        Group root = new Group();
        ScaleHelper.setSize(root, 240f, 240f);
        // The panel's top edge sits 104 scaled units below the alert's top, centred horizontally.
        root.setPosition(getWidth() / 2f, getHeight() - ScaleHelper.scale(104), Align.top);

        TextureAtlas atlas = assetManager.get(TextureHelper.getAlertSpritePackPath());

        Image bgImage = new Image(atlas.findRegion("alert_circle_bg"));
        bgImage.setFillParent(true);
        root.addActor(bgImage);

        iconImage = new FortuneWheelElementView(atlas);
        ScaleHelper.setSize(iconImage, 100f, 100f);
        iconImage.setPosition(root.getWidth() / 2f, root.getHeight() - ScaleHelper.scale(31), Align.top);
        // The icon gets a solid Color.CHARTREUSE texture at build time, before any outcome is
        // known.
        iconImage.setDrawable(new TextureRegionDrawable(new TextureRegion(TextureHelper.fromColor(Color.CHARTREUSE))));
        root.addActor(iconImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        labelStyle.fontColor = new Color(0x5c_58_58_ff);

        titleLabel = new Label(null, labelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(16));
        // pack runs before wrapping and explicit sizing. The final box is the panel width minus 16
        // by 93 units, and long captions wrap inside it.
        titleLabel.pack();
        titleLabel.setAlignment(Align.center);
        titleLabel.setSize(root.getWidth()-ScaleHelper.scale(16), ScaleHelper.scale(93));
        titleLabel.setWrap(true);

        // Bottom-anchored 8 units above the panel's bottom, below the icon that hangs from the
        // top.
        titleLabel.setPosition(root.getWidth() / 2f, ScaleHelper.scale(8), Align.bottom);
        root.addActor(titleLabel);

        addActor(root);
    }

    @Override
    protected void updateView() {
        // Expects the alert's info map to hold a FortuneWheelOutcome under this key. Its caption
        // is a localization key, not display text.
        FortuneWheelOutcome outcome = (FortuneWheelOutcome) getAlert().alertInfo.get(AlertInfo.fortuneResultOutcome.key);
        iconImage.setOutcome(outcome);
        titleLabel.setText(LocalizationManager.get(outcome.getCaption()));
    }

}
