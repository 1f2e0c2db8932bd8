/*
 * Adds a red badge showing a short text to the base tab button. The badge is a nine-patch
 * background with a label centred on it inside an overlay group. Subclasses set the text with
 * updateText and toggle the badge with setInformationVisible. Each text change and each resize
 * repacks the label and recomputes the badge width and position.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

abstract class InformationTabBarButton extends BaseTabBarButton {
    private final static float MIN_WIDTH = 21;

    private final float scaledMinWidth = ScaleHelper.scale(MIN_WIDTH);

    private Group infoGroup = new Group();
    private Image infoBackgroundImage;
    private Label infoLabel;

    public InformationTabBarButton(AssetManager assetManager) {
        super(assetManager);

        infoGroup.setSize(getWidth(), getHeight());
        // The overlay spans the whole button and sits above the icon, so it must ignore input or
        // it would take taps meant for the icon.
        infoGroup.setTouchable(Touchable.disabled);


        TextureAtlas sprite = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        NinePatch ninePatch = new NinePatch(sprite.findRegion("red_dot_bg"), 10, 10, 10, 10);
        // The scale factor comes from the 21-unit target height and the patch's total height, the
        // same height the image is given below.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(21), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);

        infoBackgroundImage = new Image(new NinePatchDrawable(ninePatch));
        infoBackgroundImage.setHeight(ScaleHelper.scale(21));

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        infoLabel = new Label(null, labelStyle);
        infoLabel.setFontScale(ScaleHelper.scaleFont(10));
        infoLabel.pack();

        addActor(infoGroup);
        infoGroup.addActor(infoBackgroundImage);
        infoGroup.addActor(infoLabel);

        // An empty text lays out the badge at its minimum width until a subclass supplies a value.
        updateText("");
    }

    private void updateInfoPosition() {
        // Badge width is the label width plus 8 scaled units of padding, never less than
        // MIN_WIDTH. At a scale of 1, a 6-wide label gives 14, which is raised to 21, and a
        // 20-wide label gives 28.
        float scaledWidth = infoLabel.getWidth() + ScaleHelper.scale(8);
        float minWidth = Math.max(scaledWidth, scaledMinWidth);

        infoBackgroundImage.setWidth(minWidth);
        // The badge centre sits 18 scaled units left of the right edge and 43 up, and the label is
        // centred on that same point.
        infoBackgroundImage.setPosition(getWidth() - ScaleHelper.scale(18), ScaleHelper.scale(43), Align.center);
        infoLabel.setPosition(infoBackgroundImage.getX(Align.center), infoBackgroundImage.getY(Align.center), Align.center);
    }

    protected final boolean isInformationVisible() {
        return infoGroup.isVisible();
    }

    protected final void setInformationVisible(boolean isVisible) {
        infoGroup.setVisible(isVisible);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        infoGroup.setSize(getWidth(), getHeight());
        updateInfoPosition();
    }

    protected final void updateText(String text) {
        infoLabel.setText(text);
        infoLabel.pack();
        updateInfoPosition();
    }
}
