/*
 * Abstract scene2d Group that draws one tab bar entry: a 27-unit icon with a localized caption
 * below it, both built from the default sprite atlas. Subclasses only supply the caption key,
 * three icon region names and the ShopState they stand for. A tap on the icon plays the tap sound
 * and publishes the button through a subject that the tab bar subscribes to. shopStateChanged
 * picks which of the three drawables is shown.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.localization.LocalizationManager;

import rx.Observable;
import rx.subjects.PublishSubject;

abstract class BaseTabBarButton extends Group {
    private static final String LOG_TAG = BaseTabBarButton.class.getSimpleName();

    private Image image = new Image();
    private Label label;

    private Drawable closeImageDrawable;
    private Drawable unselectedImageDrawable;
    private Drawable selectedImageDrawable;

    private PublishSubject<BaseTabBarButton> clickEventSubject = PublishSubject.create();

    public BaseTabBarButton(AssetManager assetManager) {
        // The abstract name getters are called here, before subclass constructors run, so
        // overrides must return constants and must not read subclass fields.
        TextureAtlas sprite = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        closeImageDrawable = new TextureRegionDrawable(sprite.findRegion(getClosedImageName()));
        unselectedImageDrawable = new TextureRegionDrawable(sprite.findRegion(getUnselectedImageName()));
        selectedImageDrawable = new TextureRegionDrawable(sprite.findRegion(getSelectedImageName()));
        ScaleHelper.setSize(image, 27, 27);
        addActor(image);
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // Emits the button itself, so a single subscriber can tell the buttons apart by
                // identity, as ShopBottomTabBar.onButtonClick does.
                clickEventSubject.onNext(BaseTabBarButton.this);
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0xBCB6A8FF);
        label = new Label(LocalizationManager.get(getDescription()), labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(10));
        label.pack();
        label.setAlignment(Align.center);
        // The group has no size yet, so this width is zero; sizeChanged resets it once the owner
        // sizes the button.
        label.setWidth(getWidth());
        addActor(label);

        // Starts in the closed look so an icon is set even before the tab bar applies its own
        // state.
        shopStateChanged(ShopState.Closed);
    }

    abstract ShopState getButtonState();

    Observable<BaseTabBarButton> getClickEventObservable() {
        return clickEventSubject;
    }

    protected abstract String getClosedImageName();
    protected abstract String getDescription();

    protected Image getImage() {
        return image;
    }

    protected abstract String getSelectedImageName();
    protected abstract String getUnselectedImageName();

    /**
     * Closed overrides everything. Otherwise the icon is selected only when the given state equals
     * getButtonState, for example Leveling on the leveling button, and the other buttons show the
     * unselected icon.
     */
    public final void shopStateChanged(ShopState state) {
        if (state == ShopState.Closed) {
            image.setDrawable(closeImageDrawable);
        } else {
            if (state == getButtonState()) {
                image.setDrawable(selectedImageDrawable);
            } else {
                image.setDrawable(unselectedImageDrawable);
            }
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The icon is centred in the button. The caption is 4 scaled units narrower than the
        // button and is anchored by its bottom 3 scaled units above the bottom edge.
        image.setPosition(getWidth()/2, getHeight()/2, Align.center);
        label.setWidth(getWidth() - ScaleHelper.scale(4));
        label.setPosition(getWidth()/2, ScaleHelper.scale(3), Align.bottom);
    }
}
