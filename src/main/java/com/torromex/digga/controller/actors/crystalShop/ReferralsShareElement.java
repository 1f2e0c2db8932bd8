/*
 * Draws a fixed-height banner row, as wide as the width passed in, that shows the referral crystal
 * reward and opens the referral alert when its button is tapped. The constructor sizes the group
 * before building the children, because every create step places actors using getWidth() and
 * getHeight(). The background is added first so it is drawn beneath the button, the crystal reward
 * and the referral icon that follow it.
 */
package com.torromex.digga.controller.actors.crystalShop;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;

/**
 * Children are placed by absolute coordinates inside the group rather than through a table layout.
 */
class ReferralsShareElement extends Group {
    private Label crystalLabel;

    ReferralsShareElement(float width, AssetManager assetManager) {
        // The height is fixed at a scaled 52 whatever the content, and every child is centred
        // vertically on half of it.
        setSize(width, ScaleHelper.scale(52));

        // The atlas must already be loaded in the AssetManager, because get throws if it is not.
        TextureAtlas assets = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        createViews(assets);
    }


    private void createBackground() {
        // setFillParent lets the fill follow the group's size, while the two lines below are sized
        // only once from the current width.
        Image backgroundImage = new Image(TextureHelper.fromColor(0x3F3934FF));

        backgroundImage.setFillParent(true);

        addActor(backgroundImage);

        Texture lineTexture = TextureHelper.fromColor(0x514639FF);

        // Both lines share one texture and are anchored at the horizontal centre, so the top
        // line's upper edge sits on the group's top and the bottom line's lower edge sits on y =
        // 0.
        Image topLine = new Image(lineTexture);
        topLine.setSize(getWidth(), ScaleHelper.scale(2));
        topLine.setPosition(getWidth()/2, getHeight(), Align.top);
        addActor(topLine);

        Image bottomLine = new Image(lineTexture);
        bottomLine.setSize(getWidth(), ScaleHelper.scale(2));
        bottomLine.setPosition(getWidth()/2, 0.0f, Align.bottom);
        addActor(bottomLine);
    }

    private void createButton(TextureAtlas textureAtlas) {
        NinePatch bgPatch = textureAtlas.createPatch("referal_shop_button_r3");
        NinePatchDrawable drawable = new NinePatchDrawable(bgPatch);

        // Anchored by its left edge a scaled 6 right of centre, so the button fills part of the
        // right half and is centred vertically at a scaled height of 36.
        TintButton button = new TintButton(drawable);
        button.setHeight(ScaleHelper.scale(36));
        button.setPosition(getWidth()/2 + ScaleHelper.scale(6), getHeight()/2, Align.left);
        button.center();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The base handler runs first, then the tap sound plays and the referral alert
                // opens.
                super.clicked(event, x, y);
                onButtonClicked();
            }
        });

        addActor(button);

        Label.LabelStyle buttonLabelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Regular), Color.WHITE);
        Label buttonLabel = new Label(LocalizationManager.get("REFERAL_FOR_FREE"), buttonLabelStyle);
        buttonLabel.setFontScale(ScaleHelper.scaleFont(18));
        buttonLabel.pack();

        // The width is set after the label is packed, as the label's width plus a scaled 8, so the
        // button grows with the localised text. Because it was positioned by its left edge,
        // widening it keeps that edge in place.
        Cell c = button.add(buttonLabel);
        button.setWidth(c.getActor().getWidth() + ScaleHelper.scale(8));
    }

    private void createCrystalViews(TextureAtlas textureAtlas) {
        Image crystalIcon = new Image(textureAtlas.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25, 25);

        // The icon's right edge sits a scaled 4 right of centre, just before the button that
        // starts at 6, which leaves a small gap between them.
        crystalIcon.setPosition(getWidth()/2 + ScaleHelper.scale(4), getHeight()/2, Align.right);
        addActor(crystalIcon);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Digits), new Color(0x1BB3FAFF));


        BigInteger referalCrystalReward = GameConfiguration.getInstance().getReferalCrystalReward();
        // The reward is shown with a leading plus sign, so a reward of 50 renders as +50.
        crystalLabel = new Label(String.format("+%s",referalCrystalReward), labelStyle);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20.0f));
        crystalLabel.pack();

        // After the right-anchored placement, the icon's x is its left edge, so the label's right
        // edge sits a scaled 2 before the icon.
        crystalLabel.setPosition(crystalIcon.getX() - ScaleHelper.scale(2), getHeight()/2, Align.right);
        addActor(crystalLabel);
    }

    private void createReferralIcon(TextureAtlas textureAtlas) {
        Image image = new Image(textureAtlas.findRegion("referal_shop_icon"));
        ScaleHelper.setSize(image, 26, 30);
        // The icon sits a fixed scaled 48 from the left edge, independent of the banner's width.
        image.setPosition(ScaleHelper.scale(48), getHeight()/2, Align.left);
        addActor(image);
    }

    private void createViews(TextureAtlas textureAtlas) {
        createBackground();
        createButton(textureAtlas);
        createCrystalViews(textureAtlas);
        createReferralIcon(textureAtlas);
    }

    private void onButtonClicked() {
        AudioHelper.playSound(SoundType.tap);
        CoreManager.getInstance().getAlertManager().showReferalsAlert();
    }
}
