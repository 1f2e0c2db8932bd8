/*
 * Table that forms the shop's bottom bar: a background image behind four tab buttons laid out in
 * one row of expanding cells. It turns clicks on a button into a per-tab open event for leveling,
 * power-ups, warehouse or store. It also forwards the tutorial manager's warehouse and leveling
 * open events into the same streams. Callers subscribe to those observables and report the shop's
 * state through setState, which swaps the background and tells every button to redraw its icon.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.tutorial.TutorialManager;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ShopBottomTabBar extends Table {
    private static final String LOG_TAG = ShopBottomTabBar.class.getSimpleName();

    private Image backgroundImage;


    private Drawable closedBackgroundDrawable;
    private Drawable openedBackgroundDrawable;

    private BaseTabBarButton levelingsButton;
    private BaseTabBarButton artifactsButton;
    private BaseTabBarButton warehouseButton;
    private BaseTabBarButton storeButton;

    private BaseTabBarButton[] allButtons;

    /**
     * Starts Closed, matching the closed look each button already sets in its own constructor.
     */
    private ShopState state = ShopState.Closed;

    private PublishSubject<Void> levelingOpenEventSubject = PublishSubject.create();
    private PublishSubject<Void> powerUpsOpenEventSubject = PublishSubject.create();
    private PublishSubject<Void> warehouseOpenEventSubject = PublishSubject.create();
    private PublishSubject<Void> storeOpenEventSubject = PublishSubject.create();

    public ShopBottomTabBar(AssetManager assetManager) {
        // The bar is the full game width by 56 scaled units. setSizeForButtons below divides this
        // width, so the size must be set first.
        setSize(DiggerGame.getGameWidth(), ScaleHelper.scale(56));

        TextureAtlas sprite = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        backgroundImage = new Image();
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        // Two backgrounds are built: a patch with 1-unit side edges scaled against 56 units for
        // the closed bar, and a patch with 20-unit borders scaled against 51 units for the open
        // shop.
        NinePatch ninePatch = new NinePatch(sprite.findRegion("landing_tabbar_bg"), 1, 1, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(56), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);
        closedBackgroundDrawable = new NinePatchDrawable(ninePatch);

        ninePatch = new NinePatch(sprite.findRegion("shop_tabbar_bg"),  20, 20, 20, 20);
        scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(51), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);
        openedBackgroundDrawable = new NinePatchDrawable(ninePatch);


        levelingsButton = new LevelingTabBarButton(assetManager);
        artifactsButton = new ArtifactsTabBarButton(assetManager);
        warehouseButton = new WarehouseTabBarButton(assetManager);
        storeButton = new StoreTabBarButton(assetManager);

        // Array order is only used for sizing, subscribing and state updates; the visual order
        // comes from the add calls below.
        allButtons = new BaseTabBarButton[] {
                levelingsButton,
                artifactsButton,
                warehouseButton,
                storeButton
        };

        setSizeForButtons(allButtons);
        subscribeToButtons(allButtons);

        add(levelingsButton).expand();
        add(artifactsButton).expand();
        add(warehouseButton).expand();
        add(storeButton).expand();


        TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();

        Observable<Void> evemntObservable = tutorialManager.getWarehouseOpenEvent();
        // Tutorial events go into the same subjects as button clicks, so subscribers cannot tell a
        // tutorial-triggered open from a tap.
        evemntObservable.subscribe(warehouseOpenEventSubject::onNext);

        evemntObservable = tutorialManager.getLevelingOpenEvent();
        evemntObservable.subscribe(levelingOpenEventSubject::onNext);


        updateView();
    }

    /**
     * Matches the emitting button by identity and sends a null payload on the matching subject. An
     * unknown button emits nothing.
     */
    final void onButtonClick(BaseTabBarButton button) {
        if (button == levelingsButton) levelingOpenEventSubject.onNext(null);
        else if (button == artifactsButton) powerUpsOpenEventSubject.onNext(null);
        else if (button == warehouseButton) warehouseOpenEventSubject.onNext(null);
        else if (button == storeButton) storeOpenEventSubject.onNext(null);
    }

    private void setSizeForButtons(BaseTabBarButton ...buttons) {
        // Each button gets an equal share of the bar width and the full bar height; for example, a
        // 360-wide bar gives four 90-wide buttons.
        float width = getWidth() / (float)buttons.length;
        float height = getHeight();

        for (BaseTabBarButton button : buttons) {
            button.setSize(width, height);
        }
    }

    private void subscribeToButtons(BaseTabBarButton ...buttons) {
        for (BaseTabBarButton button : buttons) {
            Observable<BaseTabBarButton> observable = button.getClickEventObservable();
            observable.subscribe(this::onButtonClick);
        }
    }

    private void updateView() {
        // Every state other than Closed uses the opened background.
        Drawable drawable = state == ShopState.Closed ? closedBackgroundDrawable : openedBackgroundDrawable;
        backgroundImage.setDrawable(drawable);

        for (BaseTabBarButton button : allButtons) {
            button.shopStateChanged(state);
        }
    }

    /* Getters and setters */

    public Observable<Void> getLevelingOpenEventObservable() {
        return levelingOpenEventSubject;
    }

    public Observable<Void> getPowerUpsOpenEventObservable() {
        return powerUpsOpenEventSubject;
    }

    public ShopState getState() {
        return state;
    }

    public Observable<Void> getStoreOpenEventObservable() {
        return storeOpenEventSubject;
    }

    public Observable<Void> getWarehouseOpenEventObservable() {
        return warehouseOpenEventSubject;
    }

    /**
     * Repeated calls with the current state do nothing, so the buttons are redrawn only when the
     * state actually changes.
     */
    public void setState(ShopState state) {
        if (this.state != state) {
            this.state = state;
            updateView();
        }
    }
}
