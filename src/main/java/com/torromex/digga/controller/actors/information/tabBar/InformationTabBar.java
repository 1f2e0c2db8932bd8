/*
 * Bar of four equal-width tab buttons over a solid background that turns clicks into one open
 * event per tab. Each button's click subject feeds onButtonClick, which picks the matching subject
 * by identity. Highlighting is driven from outside: setState pushes the current InfoState to every
 * button, so a click alone changes no icon.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.information.InfoState;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Таб бар окошка статистики.
 */

public class InformationTabBar extends Table {
    /**
     * Starts Closed, which matches none of the buttons, so all four first show inactive icons.
     */
    private InfoState state = InfoState.Closed;
    
    private PublishSubject<Void> achievementsOpenEvent = PublishSubject.create();
    private PublishSubject<Void> statisticOpenEvent = PublishSubject.create();

    private PublishSubject<Void> appsOpenEvent = PublishSubject.create();
    private PublishSubject<Void> leagueOpenEvent = PublishSubject.create();

    private InfoTabBarButton leagueButton, achievementsButton, statisticButton, appButton;
    private InfoTabBarButton[] allButtons;

    public InformationTabBar(AssetManager assetManager) {
        // Width must be set before setSizeForButtons, which divides it among the buttons.
        this.setSize(DiggerGame.getGameWidth(), ScaleHelper.scale(52));

        createBackground();

        leagueButton = new LeagueTabBarButton(assetManager);
        achievementsButton = new AchievementsTabBarButton(assetManager);
        statisticButton = new StatisticTabBarButton(assetManager);
        appButton = new AppsTabBarButton(assetManager);

        allButtons = new InfoTabBarButton[] { leagueButton, achievementsButton, statisticButton, appButton };

        setSizeForButtons(allButtons);
        subscribeToButtons(allButtons);

        // Table takes a plain actor's current size as its preferred size, so buttons are sized
        // before being added; expand spreads any spare space between cells.
        addAllButtons(allButtons);

        updateView();
    }

    private void addAllButtons(InfoTabBarButton... buttons) {
        for (InfoTabBarButton button : buttons) {
            add(button).expand();
        }
    }

    private void createBackground() {
        Image shopTabbarBackground = new Image(TextureHelper.fromColor(0x1e2223FF));
        // Added with addActor rather than add, so it is not a layout cell; being added first, it
        // draws behind the buttons.
        shopTabbarBackground.setFillParent(true);
        addActor(shopTabbarBackground);
    }

    /**
     * Emits null because the subjects carry Void; a button that is not one of the four is ignored.
     */
    final void onButtonClick(InfoTabBarButton button) {
        if (button == leagueButton) {
            leagueOpenEvent.onNext(null);
        } else if (button == achievementsButton) {
            achievementsOpenEvent.onNext(null);
        } else if (button == statisticButton) {
            statisticOpenEvent.onNext(null);
        } else if (button == appButton) {
            appsOpenEvent.onNext(null);
        }
    }

    private void setSizeForButtons(InfoTabBarButton... buttons) {
        // E.g. a game width of 320 gives each of the four buttons a width of 80 and the bar's full
        // height.
        float width = getWidth() / buttons.length;
        float height = getHeight();

        for (InfoTabBarButton button : buttons) {
            button.setSize(width, height);
        }
    }
    
    private void subscribeToButtons(InfoTabBarButton... buttons) {
        for (InfoTabBarButton button : buttons) {
            button.getClickEventObservable().subscribe(this::onButtonClick);
        }
    }

    private void updateView() {
        for (InfoTabBarButton button : allButtons) {
            button.infoStateChanged(state);
        }
    }

    public Observable<Void> getAchievementsOpenEvent() {
        return achievementsOpenEvent;
    }

    public Observable<Void> getAppsOpenEvent() { return appsOpenEvent; }

    public Observable<Void> getLeagueOpenEvent() {
        return leagueOpenEvent;
    }

    public InfoState getState() {
        return state;
    }

    public Observable<Void> getStatisticOpenEvent() {
        return statisticOpenEvent;
    }

    /**
     * Repeating the current state is a no-op, so buttons are refreshed only on a real change.
     */
    public void setState(InfoState state) {
        if (this.state != state) {
            this.state = state;
            updateView();
        }
    }
}
