/*
 * Base for the info tab bar buttons: an icon above a localized caption, with clicks reported
 * through an Rx subject. Subclasses supply their state, a label key and two atlas region names,
 * all read once in the constructor. The owner sets the size, which runs sizeChanged to lay out the
 * children, and calls infoStateChanged to pick the icon.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.torromex.digga.controller.actors.information.InfoState;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.localization.LocalizationManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Базовый класс для всех кнопок на TabBar
 */
abstract class InfoTabBarButton extends Group {

    private Label label;
    private Image image;

    private Drawable unselectedImageDrawable;
    private Drawable selectedImageDrawable;

    /**
     * Each click emits this button; InformationTabBar subscribes and maps the button back to its
     * own open event.
     */
    private PublishSubject<InfoTabBarButton> clickEventSubject = PublishSubject.create();

    public InfoTabBarButton(AssetManager assetManager) {
        super();

        image = new Image();
        // Children are untouchable so hits fall through to the group itself, and the group's
        // ClickListener fires wherever the button is tapped.
        image.setTouchable(Touchable.disabled);

        TextureAtlas textureAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        unselectedImageDrawable = new TextureRegionDrawable(
                textureAtlas.findRegion(getUnselectedImageName())
        );

        selectedImageDrawable = new TextureRegionDrawable(
                textureAtlas.findRegion(getSelectedImageName())
        );

        ScaleHelper.setSize(image, 27f, 27f);

        addActor(image);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0xbcb6a8ff);
        label = new Label(LocalizationManager.get(getDescription()), style);

        label.setFontScale(ScaleHelper.scaleFont(10f));
        label.pack();
        // The group has no size yet at this point, so this width is provisional; sizeChanged sets
        // the final one.
        label.setWidth(getWidth());
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);

        addActor(label);

        // Starts on the inactive icon, since none of the four subclasses reports Closed as its
        // state.
        infoStateChanged(InfoState.Closed);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // Fires after the tap sound; PublishSubject keeps no history, so a click with no
                // subscriber is lost.
                clickEventSubject.onNext(InfoTabBarButton.this);
            }
        });
    }

    protected abstract InfoState getButtonState();
    Observable<InfoTabBarButton> getClickEventObservable() { return clickEventSubject; }
    protected abstract String getDescription();
    protected Image getImage() { return image; }
    protected abstract String getSelectedImageName();
    protected abstract String getUnselectedImageName();

    public final void infoStateChanged(InfoState newState) {
        if (newState == getButtonState()) {
            image.setDrawable(selectedImageDrawable);
        } else {
            image.setDrawable(unselectedImageDrawable);
        }
    }

    /**
     * Centres the icon and lifts it by a scaled 6, then lays the label 4 scaled units narrower
     * along the bottom; e.g. if scaling left values unchanged, an 80 by 52 button puts the icon
     * centre at (40, 32) and a 76-wide label with its bottom centre at (40, 3).
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        image.setPosition(getWidth() / 2, getHeight() / 2 + ScaleHelper.scale(6), Align.center);
        label.setWidth(getWidth() - ScaleHelper.scale(4));
        label.setPosition(getWidth() / 2, ScaleHelper.scale(3), Align.bottom);
    }
}
