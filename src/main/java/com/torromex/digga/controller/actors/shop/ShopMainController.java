/*
 * Runs the in-game shop overlay: a bottom tab bar whose open events choose one of four lazily
 * built tab controllers, shown in a container that slides up from below, and a parts shop panel
 * that slides in from the right over the active tab. setCurrentTabController is the single place
 * where the active tab changes. It swaps the subscription to that tab's parts-shop requests,
 * updates the tab bar state, and emits true or false on openStateChangedEvent when the shop goes
 * from closed to open or back. Opening the first tab registers the back-press listener and
 * switches to the shop music, and closing the last tab undoes both and disposes the four tab
 * controllers.
 */
package com.torromex.digga.controller.actors.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.shop.bottomTapBar.ShopBottomTabBar;
import com.torromex.digga.controller.actors.shop.parts.PartsShopController;
import com.torromex.digga.controller.actors.shop.tabControllers.ShopTabController;
import com.torromex.digga.controller.actors.shop.tabControllers.artifacts.ArtifactsShopController;
import com.torromex.digga.controller.actors.shop.tabControllers.leveling.LevelingShopController;
import com.torromex.digga.controller.actors.shop.tabControllers.store.StoreShopController;
import com.torromex.digga.controller.actors.shop.tabControllers.warehouse.WarehouseShopController;
import com.torromex.digga.controller.music.MusicTheme;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.parts.PartKind;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

@SuppressWarnings("CanBeFinal")
public class ShopMainController extends Group implements BackPressListener {

    private static final String LOG_TAG = ShopMainController.class.getSimpleName();

    /**
     * Shown only while the parts shop panel is open, at the same spot as the close button, so only
     * one of the two is visible at a time.
     */
    private Button backTabButton;
    private ArtifactsShopController artifactsController;
    private ShopBottomTabBar bottomTabBar;
    private Button closeTabButton;
    /**
     * Null means the shop is closed, and openController and closeCurrentShopTab branch on that.
     */
    private ShopTabController currentTabController;
    /**
     * Held so the previous tab's parts-shop requests can be unsubscribed on a tab change;
     * otherwise a replaced tab could still open the parts panel.
     */
    private Subscription currentTabOpenShopSubscription;
    private LevelingShopController levelingController;
    private PartsShopController partsShopController;
    private Group shopTabContainer;
    private StoreShopController storeController;
    private WarehouseShopController warehouseController;
    private AssetManager assetManager;

    /**
     * Emits true when the first tab opens from the closed state, and false when the last tab
     * closes.
     */
    private PublishSubject<Boolean> openStateChangedEvent = PublishSubject.create();

    public ShopMainController(AssetManager assetManager) {
        this.assetManager = assetManager;
        // childrenOnly keeps this full-screen group from swallowing touches that miss its
        // children.
        setTouchable(Touchable.childrenOnly);
        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        //arrange
        createLandingBottomTabBar(assetManager);
        // Must run after the tab bar is created, because the container is positioned from the
        // bar's height.
        createShopTabContainer(assetManager);
    }

    private void closeCurrentShopTab() {
        if (currentTabController != null) {
            // The closing controller is captured because currentTabController is cleared at once,
            // so the tab bar state and close event update before the slide-out finishes.
            final ShopTabController tabController = currentTabController;
            setCurrentTabController(null);
            hideCurrentController(new Runnable() {
                @Override
                public void run() {
                    // If the same tab was reopened during the 0.2s slide-out, nothing is removed.
                    // Teardown runs only when no other tab was opened in the meantime.
                    if (currentTabController != tabController) {
                        shopTabContainer.removeActor(tabController);
                        if (currentTabController == null) {
                            closeTabButton.setVisible(false);
                            CoreManager.getInstance().getBackPressManager().removeBackPressListener(ShopMainController.this);
                            AudioHelper.enableMusicImmediately(MusicTheme.MainTheme);
                            destroyAllScreen();
                        }
                    }
                }
            });
        }
    }

    private void closePartsShop() {
        backTabButton.setVisible(false);
        closeTabButton.setVisible(true);
        if (currentTabController != null) {
            // Returns the tab from the 160-unit left offset that openPartsShop applied.
            MoveToAction action = Actions.moveTo(0, currentTabController.getY(), 0.3f, Interpolation.pow5);
            currentTabController.addAction(action);
            currentTabController.update();
        }
        // Slides the panel off the right edge over 0.3s.
        partsShopController.addAction(Actions.sequence(Actions.moveTo(partsShopController.getWidth(), getY(), 0.3f, Interpolation.pow5), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The running sequence counts as one action. A second action means openPartsShop
                // started a new slide-in, so the panel must stay visible.
                if (partsShopController.getActions().size <= 1) {
                    partsShopController.setVisible(false);
                }
            }
        })));
    }

    private void createArtifacts() {
        // Built on first open and reused until destroyAllScreen clears it.
        if (artifactsController == null) {
            Gdx.app.log(LOG_TAG, "create artifacts");
            artifactsController = new ArtifactsShopController(shopTabContainer.getWidth(), shopTabContainer.getHeight(),assetManager);
            // The user object carries the ShopState that setCurrentTabController passes to the tab
            // bar.
            artifactsController.setUserObject(ShopState.Artifacts);
        }
    }

    private void createLandingBottomTabBar(AssetManager manager) {
        bottomTabBar = new ShopBottomTabBar(manager);
        bottomTabBar.setPosition(0, 0);
        bottomTabBar.getLevelingOpenEventObservable().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openLeveling(aVoid);
            }
        });
        // The power-ups event opens the artifacts tab.
        bottomTabBar.getPowerUpsOpenEventObservable().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openArtifacts(aVoid);
            }
        });
        bottomTabBar.getWarehouseOpenEventObservable().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openWarehouse(aVoid);
            }
        });
        bottomTabBar.getStoreOpenEventObservable().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openStore(aVoid);
            }
        });
        addActor(bottomTabBar);
    }

    private void createLeveling() {
        if (levelingController == null) {
            Gdx.app.log(LOG_TAG, "create leveling");
            levelingController = new LevelingShopController(shopTabContainer.getWidth(), shopTabContainer.getHeight(),assetManager);
            levelingController.setUserObject(ShopState.Leveling);
        }
    }

    private void createPartsShopController() {
        // Sized to the whole controller rather than the tab container, so the panel covers the tab
        // bar too.
        partsShopController = new PartsShopController(getWidth(), getHeight(),assetManager);
        partsShopController.setVisible(false);
        // Added after the container, so it draws above the tabs.
        addActor(partsShopController);
    }

    private void createShopTabContainer(AssetManager manager) {
        Group containerGroup = new Group();
        containerGroup.setTouchable(Touchable.childrenOnly);

        // The container begins one scaled unit below the top of the tab bar, overlapping it
        // slightly.
        float startYPos = bottomTabBar.getHeight() - ScaleHelper.scale(1);

        containerGroup.setSize(getWidth(), getHeight() - startYPos);
        containerGroup.setPosition(0, startYPos);

        addActor(containerGroup);

        // This inner group is the one that slides; the outer group stays fixed.
        shopTabContainer = new Group();
        shopTabContainer.setTouchable(Touchable.childrenOnly);
        shopTabContainer.setSize(containerGroup.getWidth(), containerGroup.getHeight());
        shopTabContainer.setPosition(0, 0);
        containerGroup.addActor(shopTabContainer);

        // The sprite atlas must already be loaded in the manager, or get will fail.
        TextureAtlas textureAtlas = manager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        TextureRegionDrawable tpDrawable = new TextureRegionDrawable(textureAtlas.findRegion("navigation_button_close"));
        closeTabButton = new TintFixedSizeButton(tpDrawable);
        ScaleHelper.setSize(closeTabButton, 55, 55);
        // Anchored by its top-left corner, 10 scaled units in from the container's top-left.
        closeTabButton.setPosition(ScaleHelper.scale(10), shopTabContainer.getHeight() - ScaleHelper.scale(10), Align.topLeft);
        closeTabButton.setVisible(false);
        closeTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeCurrentShopTab();
            }
        });

        tpDrawable = new TextureRegionDrawable(textureAtlas.findRegion("navigation_button_left"));
        backTabButton = new TintFixedSizeButton(tpDrawable);
        // Copies the close button's size and position so the two buttons swap in place.
        backTabButton.setSize(closeTabButton.getWidth(), closeTabButton.getHeight());
        backTabButton.setPosition(closeTabButton.getX(), closeTabButton.getY());
        backTabButton.setVisible(false);
        backTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closePartsShop();
            }
        });

        shopTabContainer.addActor(closeTabButton);
        shopTabContainer.addActor(backTabButton);
    }

    private void createStore() {
        if (storeController == null) {
            Gdx.app.log(LOG_TAG, "create store");
            storeController = new StoreShopController(shopTabContainer.getWidth(), shopTabContainer.getHeight(),assetManager);
            storeController.setUserObject(ShopState.Store);
        }
    }

    private void createWarehouse() {
        if (warehouseController == null) {
            Gdx.app.log(LOG_TAG, "create warehouse");
            warehouseController = new WarehouseShopController(shopTabContainer.getWidth(), shopTabContainer.getHeight(),assetManager);
            warehouseController.setUserObject(ShopState.Warehouse);
        }
    }

    /**
     * Nulls each tab after disposing it so the next open rebuilds it. The parts panel is kept and
     * only reset to PartKind.None.
     */
    private void destroyAllScreen() {
        if (levelingController != null) {
            levelingController.dispose();
            levelingController = null;
        }
        if (artifactsController != null) {
            artifactsController.dispose();
            artifactsController = null;
        }

        if (warehouseController != null) {
            warehouseController.dispose();
            warehouseController = null;
        }

        if (storeController != null) {
            storeController.dispose();
            storeController = null;
        }

        if (partsShopController != null) {
            partsShopController.setPartKind(PartKind.None);
        }
    }


    private void hideCurrentController(final Runnable completion) {
        // Resets to y=0 first so the slide-out always starts from rest, even if a bounce-in was
        // still running.
        shopTabContainer.setY(0);
        // The target -(container height + bar height) is the same off-screen position that
        // showCurrentTabControllerAnimated starts from.
        shopTabContainer.addAction(Actions.sequence(Actions.moveTo(0, -shopTabContainer.getHeight() - bottomTabBar.getHeight(),
                        0.2f, Interpolation.pow2Out
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (completion != null) {
                            completion.run();
                        }
                    }
                })));
    }

    final void openArtifacts(Void aVoid) {
        createArtifacts();
        openController(artifactsController);
    }

    /**
     * Does nothing when the tab is already active. Switching between tabs swaps them instantly,
     * while opening from the closed state also registers back handling, changes the music and
     * animates.
     */
    private void openController(ShopTabController tabController) {
        if (currentTabController != tabController) {
            if (currentTabController != null) {
                // The old tab's actor is removed directly, with no slide-out.
                shopTabContainer.removeActor(currentTabController);
                setCurrentTabController(tabController);
                showCurrentTabController();
            } else {
                CoreManager.getInstance().getBackPressManager().addBackPressListener(this);
                AudioHelper.enableMusicImmediately(MusicTheme.ShopTheme);
                setCurrentTabController(tabController);
                showCurrentTabControllerAnimated();
            }
        }
    }

    final void openLeveling(Void aVoid) {
        createLeveling();
        openController(levelingController);
    }

    final void openPartsShop(PartKind kind) {
        closeTabButton.setVisible(false);
        backTabButton.setVisible(true);

        if (currentTabController != null) {
            // Shifts the active tab 160 scaled units left while the panel covers it.
            MoveToAction action = Actions.moveTo(currentTabController.getX() - ScaleHelper.scale(160), currentTabController.getY(), 0.3f, Interpolation.pow5Out);
            currentTabController.addAction(action);
        }

        if (partsShopController == null) {
            createPartsShopController();
        }
        // The part kind is set before the panel becomes visible.
        partsShopController.setPartKind(kind);
        // Starts just past the right edge and slides to x=0 over 0.3s.
        partsShopController.setX(getWidth());
        partsShopController.setVisible(true);
        partsShopController.addAction(Actions.moveTo(0, getY(), 0.3f, Interpolation.pow5Out));
    }

    final void openStore(Void aVoid) {
        createStore();
        openController(storeController);
    }

    final void openWarehouse(Void aVoid) {
        createWarehouse();
        openController(warehouseController);
    }

    private void setCurrentTabController(ShopTabController newController) {
        if (currentTabController != newController) {
            if (currentTabOpenShopSubscription != null) {
                currentTabOpenShopSubscription.unsubscribe();
                currentTabOpenShopSubscription = null;
            }

            // Emits true only on the change from closed to open; switching between tabs emits
            // nothing.
            if(newController != null && currentTabController == null) {
                openStateChangedEvent.onNext(true);
            } else if(newController == null) {
                openStateChangedEvent.onNext(false);
            }

            // With no tab open, the bar shows Closed.
            bottomTabBar.setState(newController != null ? (ShopState) newController.getUserObject() : ShopState.Closed);
            currentTabController = newController;

            if (currentTabController != null) {
                // Only the active tab can open the parts panel.
                currentTabOpenShopSubscription = currentTabController.getOpenPartsShopEventObservable().subscribe(new Action1<PartKind>() {
                    @Override
                    public void call(PartKind partKind) {
                        openPartsShop(partKind);
                    }
                });
            }
        }
    }

    private void showCurrentTabController() {
        shopTabContainer.addActor(currentTabController);
        currentTabController.setPosition(0, 0);
        // Z-index 0 keeps the tab beneath the close and back buttons in the same container.
        currentTabController.setZIndex(0);

        closeTabButton.setVisible(true);
    }

    private void showCurrentTabControllerAnimated() {
        showCurrentTabController();

        // Starts below the screen, then bounces up to y=0 over 0.5s.
        shopTabContainer.setY(-shopTabContainer.getHeight() - bottomTabBar.getHeight());
        shopTabContainer.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.bounceOut));
    }

    public Observable<Boolean> getOpenStateChangedEvent() {
        return openStateChangedEvent;
    }

    @Override
    public boolean onBackPressed() {
        if (partsShopController != null && partsShopController.isVisible()) {
            // Back presses are ignored while the panel is still animating.
            if (!partsShopController.hasActions()) {
                closePartsShop();
            }
        } else if (!shopTabContainer.hasActions()) {
            closeCurrentShopTab();
        }
        return true;
    }
}
