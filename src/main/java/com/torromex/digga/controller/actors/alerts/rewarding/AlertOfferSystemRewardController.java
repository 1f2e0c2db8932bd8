/*
 * Shows a reward alert for an offer: a framed offer picture above the offer's name and a fixed
 * caption. While building the layout, the base constructor calls the icon hook and then the label
 * hook, which create the picture empty and the name as a placeholder. updateView then reads an
 * OfferReward from the alert's info, resolves its atlas region and name, and runs the show
 * animation.
 */
package com.torromex.digga.controller.actors.alerts.rewarding;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.OfferImageData;
import com.torromex.digga.model.shop.OfferReward;

public class AlertOfferSystemRewardController extends AlertRewardController {

    /**
     * Both are assigned by hooks running inside the base constructor, before this class's field
     * initializers, so neither may have an initializer.
     */
    private Label offerNameLabel;
    private Image offerIcon;

    public AlertOfferSystemRewardController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController, assetManager);
    }

    @Override
    protected final void createInCircleIconViews(Group mainPartGroup, TextureAtlas defaultAtlas) {
        // Frame
        Image offerFrame = new Image(defaultAtlas.findRegion("digitalstar_border"));
        ScaleHelper.setSize(offerFrame, 84.0f, 84.0f);
        // Align.bottom puts the frame's bottom edge at the group's vertical midpoint, so the
        // picture sits in the circle's upper half above the labels.
        offerFrame.setPosition(mainPartGroup.getWidth() / 2.0f, mainPartGroup.getHeight() / 2.0f, Align.bottom);

        // Background of offer
        Image offerBg = new Image(defaultAtlas.findRegion("digitalstar_cell_bg"));
        ScaleHelper.setSize(offerBg, 81.0f, 81.5f);
        // Centered on the frame and slightly smaller, so the frame's border surrounds it.
        offerBg.setPosition(offerFrame.getX(Align.center), offerFrame.getY(Align.center), Align.center);

        // Icon is filled in updateView
        offerIcon = new Image();
        offerIcon.setSize(offerBg.getWidth(), offerBg.getHeight());
        offerIcon.setPosition(offerBg.getX(), offerBg.getY());

        // The order of adding sets the draw order: background, then icon, then frame on top so its
        // border overlaps the icon's edges.
        mainPartGroup.addActor(offerBg);
        mainPartGroup.addActor(offerIcon);
        mainPartGroup.addActor(offerFrame);
    }

    @Override
    protected final void createInCircleLabels(Group mainPartGroup) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xa29db4ff);

        // Offer name
        offerNameLabel = new Label("test", labelStyle);
        offerNameLabel.setFontScale(ScaleHelper.scaleFont(13));
        offerNameLabel.pack();
        offerNameLabel.setWrap(true);
        offerNameLabel.setWidth(ScaleHelper.scale(180));
        offerNameLabel.setAlignment(Align.center);
        // Wraps within 180 scaled units and is centered 31 units below the midpoint, just under
        // the picture.
        offerNameLabel.setPosition(mainPartGroup.getWidth() / 2.0f, mainPartGroup.getHeight() / 2.0f - ScaleHelper.scale(31), Align.center);
        mainPartGroup.addActor(offerNameLabel);

        // You got label
        Label.LabelStyle labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        Label descriptionLabel = new Label(LocalizationManager.get("DS_CARDS_GOT"), labelStyle2);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(12));
        descriptionLabel.pack();
        // The caption's top edge sits 61 scaled units below the midpoint, beneath the offer name.
        descriptionLabel.setPosition(mainPartGroup.getWidth() / 2.0f, mainPartGroup.getHeight() / 2.0f - ScaleHelper.scale(61), Align.top);
        mainPartGroup.addActor(descriptionLabel);
    }

    @Override
    protected void updateView() {
        // updateView offer information
        OfferReward reward = (OfferReward) getAlert().alertInfo.get(AlertInfo.OfferSystemReward.key);
        // With no reward, both picture and name are cleared, so nothing set by a previous call
        // stays visible.
        if (reward == null) {
            offerIcon.setDrawable(null);
            offerNameLabel.setText(null);
        } else {
            TextureAtlas itemsAtlas = getAssetManager().get(TextureHelper.getDefaultSpritePackPath());

            OfferImageData offerImageData = reward.getImageData();
            TextureAtlas.AtlasRegion region;
            // Indexed atlas entries are looked up by name plus index, others by name alone. A
            // region that is not found leaves the icon with no drawable instead of failing.
            if (offerImageData.hasIndex()) {
                region = itemsAtlas.findRegion(offerImageData.name, offerImageData.index);
            } else {
                region = itemsAtlas.findRegion(offerImageData.name);
            }
            offerIcon.setDrawable(region != null ? new TextureRegionDrawable(region) : null);
            offerNameLabel.setText(reward.getName());
        }
        animateShowing();
    }
}
