package com.torromex.digga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.game.entities.chests.ChestFactory;
import com.torromex.digga.model.localization.LocalizationManager;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

import java.math.BigInteger;
import java.util.List;

import static com.torromex.digga.ui.Ui.core;
import static com.torromex.digga.ui.Ui.find;
import static com.torromex.digga.ui.Ui.onGame;
import static com.torromex.digga.ui.Ui.tap;
import static com.torromex.digga.ui.Ui.waitFor;

/** Alerts the game raises by itself, closed or answered with their own buttons. */
public class AlertsUiTest {
    @Before
    public void ready() throws Exception {
        Ui.ready();
    }

    private static void show(java.util.function.Consumer<AlertManager> raise, String alert) throws Exception {
        onGame(() -> {
            raise.accept(core().getAlertManager());
            return null;
        });
        waitFor(() -> find(alert) != null);
    }

    private static void closed() throws Exception {
        waitFor(() -> find(AlertController.class) == null);
    }

    /**
     * A crystal chest found in the shaft first offers an ad to double it; when the ad service
     * (the desktop's test sheet) has no ad, it falls back to a plain take, which pays the crystals.
     */
    @Test
    public void chestAlertPaysOutWhenTaken() throws Exception {
        Chest chest = onGame(() -> ChestFactory.getInstance().getChestById(3));
        // the one lucky bonus offer, made after a chest from 1 km down (ChestTest's job), counts as made
        onGame(() -> Ui.<List<Integer>>field(core().getGameManager().getState(), "showedLuckyBonuses").add(1));
        BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
        onGame(() -> {
            core().getGameManager().chestFounded(chest);
            return null;
        });
        waitFor(() -> find("AlertChestGoldController") != null);
        Ui.tapText(find("AlertChestGoldController"), "ALERT_CHEST_BUTTON_WATCH_AD");
        Ui.tapOption("No Ads");
        Ui.tapText(find("AlertChestGoldController"), "ALERT_CHEST_BUTTON_TAKE");
        closed();
        waitFor(() -> core().getShopManager().getState().getCrystals().equals(crystals.add(chest.getCrystals())));
    }

    /** Girder, monster (none out), rating, referral reward and digital-star alerts each close from their own control. */
    @Test
    public void gameAlertsCloseFromTheirControls() throws Exception {
        show(AlertManager::showGirderStartAlert, "AlertGirderStartController");
        Ui.tapText(find("AlertGirderStartController"), "ALERT_GIRDER_START_BUTTON");
        closed();
        show(AlertManager::showGirderEndAlert, "AlertGirderEndController");
        Ui.tapText(find("AlertGirderEndController"), "ALERT_GIRDER_END_BUTTON");
        closed();
        // With no monster out, the monster alert puts itself away, and later alerts still show.
        onGame(() -> {
            if (!core().getGameManager().getState().isMonsterActive()) {
                core().getAlertManager().showMonsterAlert();
            }
            return null;
        });
        closed();
        show(m -> m.showAppRateAlert(true), "AlertRateController");
        Ui.tapText(find("AlertRateController"), "ALERT_RATE_CLOSE");
        closed();
        show(m -> m.showCrystalAlert(LocalizationManager.get("REFERAL_ALERT_TITLE"), BigInteger.TEN), "AlertCrystalController");
        Ui.tapText(find("AlertCrystalController"), "ALERT_CHEST_BUTTON_TAKE");
        closed();
        show(AlertManager::showDigitalStarAlert, "AlertDigitalStarController");
        tap(() -> Ui.drawn(find("AlertDigitalStarController"), "digitalstar_button_close").get(0));
        closed();
    }

    /** Escape, the desktop's Back key, closes the alert, pressed through the window's key callback. */
    @Test
    public void escapeClosesAnAlert() throws Exception {
        show(AlertManager::showGirderStartAlert, "AlertGirderStartController");
        onGame(() -> {
            long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window, null);
            GLFW.glfwSetKeyCallback(window, keys);
            keys.invoke(window, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
            keys.invoke(window, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_RELEASE, 0);
            return null;
        });
        closed();
    }
}
