/*
 * Shows an overlay of information tabs (league, achievements, statistic, apps) above the game,
 * opened from a corner button or from the tab bar. The constructor builds the open button and a
 * full-screen tab container. It then subscribes to the shop's open-state event and to the tab
 * bar's four open events. Each open handler creates its tab controller if needed and passes it to
 * openController. openController either swaps tabs in place or, on the first open, registers for
 * back presses, switches to the shop music and slides the container up. Closing slides the
 * container down; once no tab is current, it restores the open button and main music and disposes
 * every tab.
 */
package com.torromex.digga.controller.actors.information;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.information.tabBar.InformationTabBar;
import com.torromex.digga.controller.actors.information.tabControllers.AppsTabController;
import com.torromex.digga.controller.actors.information.tabControllers.InfoTabController;
import com.torromex.digga.controller.actors.information.tabControllers.achievements.AchievementsTabController;
import com.torromex.digga.controller.actors.information.tabControllers.league.LeagueTabController;
import com.torromex.digga.controller.actors.information.tabControllers.statistic.StatisticTabController;
import com.torromex.digga.controller.actors.shop.ShopMainController;
import com.torromex.digga.controller.music.MusicTheme;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.CoreManager;

public class InfoMainController extends Group implements BackPressListener {

    private static final String LOG_TAG = InfoMainController.class.getSimpleName();

    private AssetManager assetManager;


    private Button openButton;
    private Group mainTabGroup;
    private InformationTabBar tabBar;
    private Group tabRootGroup;
    private InfoTabController achievementsController;
    private InfoTabController appsController;
    private InfoTabController leagueController;
    private InfoTabController statisticController;
    /**
     * Tab currently shown, or null while the overlay is closed or closing. It is set only through
     * setCurrentTabController, so the tab bar state and the open button stay in step with it.
     */
    private InfoTabController currentTabController;

    public InfoMainController(ShopMainController mainController, AssetManager assetManager) {

        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        // The group spans the whole game area, but only its children take touches, so touches on
        // empty space are not caught by the group itself.
        setTouchable(Touchable.childrenOnly);
        this.assetManager = assetManager;

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        createOpenButton(atlas);
        createTabContainer(atlas);

        // The tab container stays hidden until the first tab opens, when
        // showCurrentTabControllerAnimated makes it visible.
        mainTabGroup.setVisible(false);

        // While the shop is open the open button is hidden, and it is shown again when the shop
        // reports it closed.
        mainController.getOpenStateChangedEvent().subscribe(this::onOpenStateChanged);
        tabBar.getLeagueOpenEvent().subscribe(this::openLeague);
        tabBar.getAchievementsOpenEvent().subscribe(this::openAchievements);
        tabBar.getStatisticOpenEvent().subscribe(this::openStatistic);
        tabBar.getAppsOpenEvent().subscribe(this::openApps);
    }

    private void closeCurrentTab() {
        if (currentTabController != null) {
            // The controller is kept in a local before currentTabController is cleared, so
            // onTabHidden can tell after the slide-out whether another tab was opened meanwhile.
            InfoTabController controller = currentTabController;
            setCurrentTabController(null);
            hideCurrentController(() -> onTabHidden(controller));
        }
    }

    private void createAchievements() {
        // The tab is created on first use and sized to tabRootGroup, so createTabContainer must
        // have run first. destroyAllScreen disposes the tab and nulls this field, so the next open
        // builds a fresh one.
        if (achievementsController == null) {
            Gdx.app.log(LOG_TAG, "create achievements");

            achievementsController = new AchievementsTabController(tabRootGroup.getWidth(), tabRootGroup.getHeight(), assetManager);
            // This InfoState user object is what setCurrentTabController passes to the tab bar;
            // each create method tags its tab this way.
            achievementsController.setUserObject(InfoState.Achievements);
        }
    }

    private void createApps() {
        if (appsController == null) {
            Gdx.app.log(LOG_TAG, "create apps");

            appsController = new AppsTabController(tabRootGroup.getWidth(), tabRootGroup.getHeight());
            appsController.setUserObject(InfoState.Apps);
        }
    }

    private void createCloseButton(TextureAtlas atlas) {
        Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55, 55);
        // Sits in the same top-left spot as the open button, but inside the container that slides.
        closeButton.setPosition(ScaleHelper.scale(10), mainTabGroup.getHeight() - ScaleHelper.scale(10), Align.topLeft);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeCurrentTab();
            }
        });

        mainTabGroup.addActor(closeButton);
    }

    private void createLeague() {
        if (leagueController == null) {
            Gdx.app.log(LOG_TAG, "create league");

            leagueController = new LeagueTabController(tabRootGroup.getWidth(), tabRootGroup.getHeight(), assetManager);
            leagueController.setUserObject(InfoState.League);
        }
    }

    private void createOpenButton(TextureAtlas atlas) {
        openButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button")));
        ScaleHelper.setSize(openButton, 55, 55);
        openButton.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(10), Align.topLeft);

        openButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // The corner button always opens the overlay on the league tab.
                openLeague(null);
            }
        });

        addActor(openButton);
    }

    private void createStatistic() {
        if (statisticController == null) {
            Gdx.app.log(LOG_TAG, "create statistic");

            statisticController = new StatisticTabController(tabRootGroup.getWidth(), tabRootGroup.getHeight(), assetManager);
            statisticController.setUserObject(InfoState.Statistic);
        }
    }

    private void createTabBar() {
        tabBar = new InformationTabBar(assetManager);
        tabBar.setPosition(mainTabGroup.getWidth() / 2, mainTabGroup.getHeight() - ScaleHelper.scale(75), Align.top);

        mainTabGroup.addActor(tabBar);
    }

    private void createTabContainer(TextureAtlas atlas) {
        mainTabGroup = new Group();
        mainTabGroup.setSize(getWidth(), getHeight());

        //Close tab button
        createCloseButton(atlas);
        createTabBar();

        tabRootGroup = new Group();
        // This height simplifies to tabBar.getY(), the bottom edge of the top-aligned tab bar, so
        // tabs fill the area under the bar. For example, with a container 800 high and the bar's
        // bottom at 660, tabs get a height of 660.
        tabRootGroup.setSize(mainTabGroup.getWidth(), mainTabGroup.getHeight() - (mainTabGroup.getHeight() - tabBar.getY()));
        mainTabGroup.addActor(tabRootGroup);

        addActor(mainTabGroup);
    }

    /**
     * Disposes each created tab and nulls its field, so every tab is rebuilt on the next open; it
     * is called only once the overlay has fully closed.
     */
    private void destroyAllScreen() {

        if (leagueController != null) {
            leagueController.dispose();
            leagueController = null;
        }

        if (achievementsController != null) {
            achievementsController.dispose();
            achievementsController = null;
        }

        if (statisticController != null) {
            statisticController.dispose();
            statisticController = null;
        }

        if (appsController != null) {
            appsController.dispose();
            appsController = null;
        }
    }

    private void hideCurrentController(Runnable runnable) {
        // Starting from Y 0 makes the 0.2 second slide run from the open position down by the full
        // height, leaving the container just below the bottom edge before the callback runs.
        mainTabGroup.setY(0);
        mainTabGroup.addAction(Actions.sequence(
                Actions.moveTo(0, -mainTabGroup.getHeight(), 0.2f, Interpolation.pow2Out),
                Actions.run(() -> {
                    if (runnable != null) runnable.run();
                })));
    }

    private void onTabHidden(InfoTabController controller) {
        // If the same tab was reopened during the slide-out, it is current again and must stay
        // attached; otherwise it is removed from the tab area.
        if (currentTabController != controller) {
            tabRootGroup.removeActor(controller);

            // Only when no tab was opened meanwhile does the overlay finish closing: it hides,
            // restores the open button, stops consuming back presses, returns to the main music
            // and frees all tabs.
            if (currentTabController == null) {
                mainTabGroup.setVisible(false);
                setOpenButtonVisible(true);

                CoreManager.getInstance().getBackPressManager().removeBackPressListener(this);

                AudioHelper.enableMusicImmediately(MusicTheme.MainTheme);
                destroyAllScreen();
            }
        }
    }

    private void onOpenStateChanged(Boolean open) {
        setOpenButtonVisible(!open);
    }

    private void openAchievements(Void __) {

        createAchievements();

        Gdx.app.log(LOG_TAG, "open achievements");

        openController(achievementsController);
    }

    private void openApps(Void __) {

        createApps();

        Gdx.app.log(LOG_TAG, "open apps");

        openController(appsController);
    }

    private void openController(InfoTabController controller) {
        // Asking for the tab already shown does nothing.
        if (currentTabController != controller) {
            // Switching between tabs swaps the content in place with no animation; the slide-in is
            // used only when opening from the closed state.
            if (currentTabController != null) {
                tabRootGroup.removeActor(currentTabController);
                setCurrentTabController(controller);
                showCurrentTabController();
            } else {
                // Registers for back presses only on the move from closed to open; onTabHidden
                // removes the listener when the overlay ends up closed.
                CoreManager.getInstance().getBackPressManager().addBackPressListener(this);

                AudioHelper.enableMusicImmediately(MusicTheme.ShopTheme);
                setCurrentTabController(controller);
                showCurrentTabControllerAnimated();
            }
        }
    }

    private void openLeague(Void __) {

        createLeague();

        Gdx.app.log(LOG_TAG, "open league");

        openController(leagueController);
    }

    private void openStatistic(Void __) {

        createStatistic();

        Gdx.app.log(LOG_TAG, "open statistic");

        openController(statisticController);
    }

    private void setCurrentTabController(InfoTabController tabController) {
        if (currentTabController != tabController) {
            // The open button is hidden on the change from no tab to a tab. It is shown again only
            // in onTabHidden, after the slide-out ends.
            if (tabController != null && currentTabController == null) {
                setOpenButtonVisible(false);
            }

            // The tab bar's highlight follows the tab's InfoState user object, or Closed when no
            // tab is current.
            tabBar.setState(tabController != null ? (InfoState) tabController.getUserObject() : InfoState.Closed);

            currentTabController = tabController;
        }
    }

    private void setOpenButtonVisible(boolean isVisible) {
        if (!isVisible) {
            openButton.setVisible(false);
        } else {
            // The position is reset before the bounce so the relative moves start from the corner.
            // The three moves (-6, +12 and -6 scaled units over 0.3 seconds) sum to zero and end
            // where they began.
            openButton.setPosition(ScaleHelper.scale(10), mainTabGroup.getHeight() - ScaleHelper.scale(10), Align.topLeft);
            openButton.setVisible(true);
            openButton.addAction(Actions.sequence(
                    Actions.moveBy(0, ScaleHelper.scale(-6), 0.1f, Interpolation.pow2In),
                    Actions.moveBy(0, ScaleHelper.scale(12), 0.1f, Interpolation.pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-6), 0.1f, Interpolation.pow2Out)));
        }
    }

    private void showCurrentTabController() {
        tabRootGroup.addActor(currentTabController);
        currentTabController.setPosition(0, 0);
        currentTabController.setZIndex(0);
    }

    private void showCurrentTabControllerAnimated() {
        showCurrentTabController();

        // The container starts one full height below the screen and bounces up to Y 0 over 0.5
        // seconds.
        mainTabGroup.setY(-mainTabGroup.getHeight());
        mainTabGroup.setVisible(true);
        mainTabGroup.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.bounceOut));
    }

    @Override
    public boolean onBackPressed() {
        // Back presses during a slide are ignored, so a close cannot start while the container is
        // still moving.
        if (!mainTabGroup.hasActions()) {
            closeCurrentTab();
        }

        // The press is always reported as handled while this listener is registered, that is,
        // while the overlay is open or closing.
        return true;
    }
}
