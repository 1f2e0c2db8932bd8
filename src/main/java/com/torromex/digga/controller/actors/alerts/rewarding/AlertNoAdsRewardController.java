/*
 * Shows a reward alert whose circle holds only a wrapped text label and no icon. The base
 * constructor calls both hooks while building the layout, and updateView later fills the label
 * with a localized title and starts the shared show animation.
 */
package com.torromex.digga.controller.actors.alerts.rewarding;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.localization.LocalizationManager;

public class AlertNoAdsRewardController extends AlertRewardController {

    /**
     * Set by createInCircleLabels during the base constructor, which runs before this class's
     * field initializers, so giving this field an initializer would wipe the label.
     */
    private Label label;

    public AlertNoAdsRewardController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController, assetManager);
    }

    @Override
    protected void createInCircleIconViews(Group mainPartGroup, TextureAtlas defaultAtlas) {

    }

    @Override
    protected void createInCircleLabels(Group mainPartGroup) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xa29db4ff);

        label = new Label("test", labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(13));
        // Packing before wrap is enabled gives a one-line height. The width is then fixed at 120
        // scaled units so long titles wrap, and positioning comes last so Align.center uses the
        // final size.
        label.pack();
        label.setWrap(true);
        label.setWidth(ScaleHelper.scale(120));
        label.setAlignment(Align.center);
        label.setPosition(mainPartGroup.getWidth() / 2.0f, mainPartGroup.getHeight() / 2.0f, Align.center);
        mainPartGroup.addActor(label);
    }

    @Override
    protected void updateView() {
        // An alert-supplied title key wins. If the key is absent, or getOrNull finds no text for
        // it, the fixed no-ads title is used.
        String titleKey = (String) getAlert().alertInfo.get(AlertInfo.title.key);
        String title = null;
        if (titleKey != null) {
            title = LocalizationManager.getOrNull(titleKey);
        }
        if (title == null) {
            title = LocalizationManager.get("TITLE_NO_ADS_ACTIVATED");
        }
        label.setText(title);
        animateShowing();
    }
}
