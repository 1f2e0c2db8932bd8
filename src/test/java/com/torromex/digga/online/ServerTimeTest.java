package com.torromex.digga.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sun.net.httpserver.HttpServer;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.screens.LoadingScreen;
import com.torromex.digga.controller.screens.MainScreen;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.saving.SaveManager;
import com.torromex.digga.ui.Ui;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server-time check of the anti-cheat: on a resume after the device clock went back, and
 * the answers the start check tells apart (cheater, network error, good time).
 */
public class ServerTimeTest {
    /** Sends the game's HTTP through the given proxy port until the returned handle is closed. */
    private static AutoCloseable proxyPort(int port) {
        String old = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return () -> System.setProperty("http.proxyPort", old);
    }

    /** A local port nothing listens on: the network is down. */
    private static int deadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Pauses, then resumes with the device clock an hour behind the pause's save. */
    private static Screen resumeAfterTheClockWentBack(DiggerGame game, CoreManager core) throws Exception {
        return resumeWithThePauseMovedBy(game, core, 3_600_000L, 0);
    }

    /** Pauses, moves the pause's saved device and game times by the given milliseconds, then resumes. */
    private static Screen resumeWithThePauseMovedBy(DiggerGame game, CoreManager core, long local, long gameTime) throws Exception {
        return DesktopGame.onGame(() -> {
            game.pause();
            Object save = Ui.<SaveManager>field(core, "saveManager").getState();
            Ui.set(save, "lastSaveLocalTime", Ui.<Long>field(save, "lastSaveLocalTime") + local);
            Ui.set(save, "lastSaveTime", Ui.<Long>field(save, "lastSaveTime") + gameTime);
            game.resume();
            return game.getScreen();
        });
    }

    @Test
    public void resumeAfterTheClockWentBackTakesTheServerTime() throws Exception {
        DiggerGame game = DesktopGame.start();
        CoreManager core = CoreManager.getInstance();
        assertTrue(resumeAfterTheClockWentBack(game, core) instanceof LoadingScreen);
        DesktopGame.waitFor(() -> game.getScreen() instanceof MainScreen, 30);
        // The game's clock is set again from the server's (the stand-in's clock is this one)
        long drift = DesktopGame.onGame(() -> core.getAppTimer().getActualTime()) - System.currentTimeMillis();
        assertTrue("drift " + drift, Math.abs(drift) < 10_000);
    }

    /** The league reward taken, then a break past the pause limit: its countdown runs by the server's clock. */
    @Test
    public void afterABreakTheLeagueRewardCountsDownByTheServerClock() throws Exception {
        DiggerGame game = DesktopGame.start();
        CoreManager core = CoreManager.getInstance();
        long next = DesktopGame.onGame(() -> {
            core.getFriendsManager().getState().setLeagueRewardGrabTime(0);
            core.getFriendsManager().tryToGrabLeagueReward();
            return core.getFriendsManager().getNextLeagueRewardTime();
        });
        assertTrue(resumeWithThePauseMovedBy(game, core, -700_000L, -700_000L) instanceof LoadingScreen);
        DesktopGame.waitFor(() -> game.getScreen() instanceof MainScreen, 30);
        long left = DesktopGame.onGame(() -> next - core.getAppTimer().getActualTime());
        // the stand-in's clock is this one
        assertEquals(next - System.currentTimeMillis(), left, 10_000);
    }

    @Test
    public void aNetworkErrorAtTheResumeCheckIsRetriedByATap() throws Exception {
        DiggerGame game = DesktopGame.start();
        AtomicReference<Actor> retry = new AtomicReference<>();
        try (AutoCloseable down = proxyPort(deadPort())) {
            resumeAfterTheClockWentBack(game, CoreManager.getInstance());
            // The loading screen's one tappable part is its network-error notice
            DesktopGame.onGame(() -> {
                for (Actor actor : ((Stage) Gdx.input.getInputProcessor()).getRoot().getChildren())
                    for (EventListener listener : actor.getListeners())
                        if (listener instanceof ClickListener)
                            retry.set(actor);
                return null;
            });
            DesktopGame.waitFor(() -> retry.get().isVisible(), 30);
        }
        DesktopGame.onGame(() -> {
            Stage stage = retry.get().getStage();
            Vector2 at = stage.stageToScreenCoordinates(retry.get().localToStageCoordinates(
                    new Vector2(retry.get().getWidth() / 2, retry.get().getHeight() / 2)));
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            return stage.touchUp((int) at.x, (int) at.y, 0, 0);
        });
        DesktopGame.waitFor(() -> game.getScreen() instanceof MainScreen, 30);
    }

    @Test
    public void theStartCheckTellsACheaterFromANetworkError() throws Exception {
        CoreManager core = Online.core();
        String time = "\"time\":\"" + System.currentTimeMillis() / 1000 + "\"";
        AtomicReference<String> answer = new AtomicReference<>();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/player/getstart", exchange -> {
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        int port = other.getAddress().getPort();
        try {
            answer.set("{\"error_code\":0,\"response\":{\"anticheat-time\":{" + time + ",\"out_key\":\"0\"}}}");
            assertEquals("cheater", startCheck(core, port));
            answer.set("{\"error_code\":-351,\"error_message\":\"Wrong key\"}");
            assertEquals("cheater", startCheck(core, port));
            answer.set("{\"error_code\":0,\"response\":{" + time + "}}");
            assertEquals("network", startCheck(core, port));
            answer.set("{\"error_code\":500,\"error_message\":\"Busy\"}");
            assertEquals("network", startCheck(core, port));
            assertEquals("network", startCheck(core, deadPort()));
            assertEquals("time", startCheck(core, 0));
        } finally {
            other.stop(0);
        }
    }

    /** The start's server-time check, through the given proxy port (0: the usual one). */
    private static String startCheck(CoreManager core, int port) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        try (AutoCloseable proxy = port == 0 ? null : proxyPort(port)) {
            DesktopGame.onGame(() -> {
                core.getAntiCheatManager().updateTime(true, () -> outcome.set("time"),
                        () -> outcome.set("network"), () -> outcome.set("cheater"));
                return null;
            });
            return Online.await(outcome);
        }
    }
}
