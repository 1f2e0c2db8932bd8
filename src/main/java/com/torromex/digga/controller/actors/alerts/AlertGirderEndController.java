/*
 * Shows a fixed informational alert: a centred card on a solid backdrop, with art at the top and a
 * localized title, subtitle and button below it. All views are built once in the constructor from
 * the default and alert sprite atlases. Nothing is read from the alert info, so updateView has no
 * work to do. The card's button is the only way to close the alert, and it plays a tap sound
 * before calling closeRequest.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.localization.LocalizationManager;

class AlertGirderEndController extends AlertController {

    protected AlertGirderEndController(AlertContainerController alertContainer, AssetManager assetManager) {
        super(alertContainer);

        setSize(alertContainer.getWidth(), alertContainer.getHeight());

        // The alert atlas supplies the card art, while the default atlas is passed on for the
        // button sprite used in the description.
        createViews((TextureAtlas) assetManager.get(TextureHelper.getDefaultSpritePackPath()), (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath()));
    }

    // Initialization

    private void createCard(TextureAtlas defaultSpritePack, TextureAtlas alertSpritePack) {
        Group card = new Group();
        // The card is 320 by 422 in unscaled units and is centred in the alert.
        ScaleHelper.setSize(card, 320, 422);
        card.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
        this.addActor(card);

        // Children are added background first, then foreground, then description, so each later
        // one draws over the earlier ones.
        createCardBackground(card, alertSpritePack);
        createCardForeground(card, alertSpritePack);
        createDescriptionInCard(card, defaultSpritePack);
    }

    private void createCardBackground(Group card, TextureAtlas spritePack) {
        NinePatch ninePatch = new NinePatch(spritePack.findRegion("alert_bg"), 49, 49, 49, 49);
        // The same scale is applied on both axes, so the patch corners keep their proportions; it
        // is derived from a scaled 100 and the patch's total height.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(100), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);
        Image background = new Image(ninePatch);
        // The background is a scaled 50 narrower than the card and centred, leaving 25 on each
        // side where the full-width foreground art extends past it.
        background.setSize(card.getWidth() - ScaleHelper.scale(50), card.getHeight());
        background.setPosition(card.getWidth() / 2, card.getHeight() / 2, Align.center);
        card.addActor(background);
    }

    private void createCardForeground(Group card, TextureAtlas spritePack) {
        Image foreground = new Image(spritePack.findRegion("alert_girder_end"));
        ScaleHelper.setSize(foreground, 320, 250);
        // The art is top-aligned to the card at its full 320 width, so it overlaps the upper part
        // of the background.
        foreground.setPosition(card.getWidth() / 2, card.getHeight(), Align.top);
        card.addActor(foreground);
    }

    private void createDescriptionInCard(Group card, TextureAtlas spritePack) {
        Group descriptionGroup = new Group();
        // The group matches the background's width, is a scaled 164 tall and sits at the card's
        // bottom, beneath the art.
        descriptionGroup.setSize(card.getWidth() - ScaleHelper.scale(50), ScaleHelper.scale(164));
        descriptionGroup.setPosition(card.getWidth() / 2, 0, Align.bottom);
        card.addActor(descriptionGroup);

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        titleLabelStyle.fontColor = new Color(0x4A4646FF);
        Label titleLabel = new Label(LocalizationManager.get("ALERT_GIRDER_END_TITLE"), titleLabelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(20));
        titleLabel.pack();
        // The title's top sits a scaled 8 below the group's top edge.
        titleLabel.setPosition(descriptionGroup.getWidth() / 2, descriptionGroup.getHeight() - ScaleHelper.scale(8), Align.top);
        descriptionGroup.addActor(titleLabel);

        Label.LabelStyle subTitleLabelStyle = new Label.LabelStyle();
        subTitleLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        subTitleLabelStyle.fontColor = new Color(0x957267FF);
        Label subTitleLabel = new Label(LocalizationManager.get("ALERT_GIRDER_END_SUBTITLE"), subTitleLabelStyle);
        subTitleLabel.setFontScale(ScaleHelper.scaleFont(13));
        subTitleLabel.pack();
        subTitleLabel.setAlignment(Align.top);
        // The width is fixed at a scaled 240 with wrapping enabled, after pack, so long localized
        // text breaks into lines within that width.
        subTitleLabel.setWidth(ScaleHelper.scale(240));
        subTitleLabel.setWrap(true);
        // titleLabel.getY() is the title's bottom edge, so the subtitle's top starts a scaled 8
        // below the title.
        subTitleLabel.setPosition(descriptionGroup.getWidth() / 2, titleLabel.getY() - ScaleHelper.scale(8), Align.top);
        descriptionGroup.addActor(subTitleLabel);

        // Only the left and right 50-pixel edges are fixed; with zero top and bottom splits, the
        // whole height of the region stretches.
        NinePatch ninePatch = new NinePatch(spritePack.findRegion("button_buy_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);
        TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(ninePatch));
        button.center();

        Label.LabelStyle buttonLabelStyle = new Label.LabelStyle();
        buttonLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label buttonLabel = new Label(LocalizationManager.get("ALERT_GIRDER_END_BUTTON"), buttonLabelStyle);
        buttonLabel.setFontScale(ScaleHelper.scaleFont(16));
        buttonLabel.pack();

        button.add(buttonLabel)
                .padBottom(ScaleHelper.scale(5))
                .spaceRight(ScaleHelper.scale(10));

        // The width is the label's preferred width plus a scaled 70; for a label 100 wide, the
        // button is 170 wide and a scaled 57 high, matching the patch scale target.
        button.setSize(buttonLabel.getPrefWidth() + ScaleHelper.scale(70), ScaleHelper.scale(57));
        button.setPosition(descriptionGroup.getWidth() / 2, ScaleHelper.scale(8), Align.bottom);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
        descriptionGroup.addActor(button);
    }

    private void createViews(TextureAtlas defaultSpritePack, TextureAtlas alertSpritePack) {
        // Added before the card, so the card is drawn over this full-size backdrop.
        Image background = new Image(TextureHelper.fromColor(0x534A41FF));
        background.setFillParent(true);
        this.addActor(background);

        createCard(defaultSpritePack, alertSpritePack);
    }

    // Update

    @Override
    protected void updateView() { }
}
