package com.torromex.digga.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.level.Level;
import com.torromex.digga.model.game.entities.level.LevelData;
import com.torromex.digga.model.shop.ShopManager;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Base of the model tests: the running desktop game and its managers, its thread, its alerts,
 * the level the mine stands on and the action sheet that stands in for ads on the desktop.
 */
public abstract class ModelGame {
    protected CoreManager core;
    protected GameManager game;
    protected ShopManager shop;
    /** What the callbacks of a test reported, in order. */
    protected final List<Object> calls = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        DesktopGame.start();
        core = CoreManager.getInstance();
        game = core.getGameManager();
        shop = core.getShopManager();
        on(ModelGame::rest);
    }

    @After
    public void closeAlerts() throws Exception {
        on(ModelGame::rest);
    }

    /**
     * Leaves the digger without energy, so the running game digs nothing between two steps of a
     * test, and drops the alerts (on the game thread).
     */
    public static void rest() {
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        digger.rechargeEnergy(-digger.getCurrentEnergy());
        dropAlerts();
    }

    public static <T> T on(Callable<T> step) throws Exception {
        return DesktopGame.onGame(step);
    }

    public static void on(Runnable step) throws Exception {
        DesktopGame.onGame(() -> {
            step.run();
            return null;
        });
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        DesktopGame.waitFor(condition, 10);
    }

    /** Drops queued alerts and has the screen close the open ones (on the game thread). */
    public static void dropAlerts() {
        AlertManager alerts = CoreManager.getInstance().getAlertManager();
        alerts.clear();
        for (AlertManager.QueueType queue : AlertManager.QueueType.values()) {
            alerts.requestCloseCurrentAlert(queue);
        }
    }

    /** The kind of the alert the screen shows for the queue (on the game thread). */
    public static String shown(AlertManager.QueueType queue) {
        return CoreManager.getInstance().getAlertManager().getCurrentAlertKind(queue).name();
    }

    /**
     * Puts the mine on the start of the configured level (on the game thread): the level it
     * stood on is finished, so the digging goes on from the new one.
     */
    public static void goToLevel(int id) {
        Mine mine = CoreManager.getInstance().getGameManager().getState().getMine();
        Level old = mine.getCurrentLevel();
        for (LevelData data : GameConfiguration.getInstance().getLevelDataCollection()) {
            if (data.getIdentifier() == id) {
                mine.setCurrentLevel(new Level(data));
            }
        }
        old.dig(1, old.getWorkLeft() + 1, false);
    }

    /** Taps the option of the open action sheet (or, for null, backs out) once it has slid in. */
    public static void chooseOnSheet(String option) throws Exception {
        waitFor(() -> {
            Actor button = find(((Stage) Gdx.input.getInputProcessor()).getRoot(), "Success");
            if (button == null || button.getParent().hasActions() || !button.getParent().getParent().isVisible()) {
                return false;
            }
            if (option == null) {
                ActionSheet.getInstance().onBackPressed();
            } else {
                ((ClickListener) find(button.getParent(), option).getListeners().first()).clicked(new InputEvent(), 0, 0);
            }
            return true;
        });
    }

    private static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).textEquals(text) && !actor.getParent().getListeners().isEmpty()) {
                return actor.getParent();
            }
            Actor found = actor instanceof Group ? find((Group) actor, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
