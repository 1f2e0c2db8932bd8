package com.torromex.digga.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.screens.MainScreen;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test helper: one desktop game per test JVM, started through DesktopLauncher (under Xvfb in CI),
 * on the HTTP stand-in reached through the proxy setting. Tests wait for it to reach the main
 * screen and run their steps on the game's thread.
 */
public final class DesktopGame {
    private static final String PREFERENCES = "prefs/";
    private static DiggerGame game;

    private DesktopGame() {
    }

    /** Starts the stand-in and the game once, and waits until the main screen is up. */
    public static synchronized DiggerGame start() throws Exception {
        if (game == null) {
            // Every test run starts as a first run: no save and no preferences from an earlier run.
            File[] preferences = new File(PREFERENCES).listFiles();
            for (File file : preferences == null ? new File[0] : preferences) {
                file.delete();
            }
            for (String name : new String[]{"dgr.state", "dgr.state.backup", "dgr.state.sync"}) {
                new File(name).delete();
            }
            int port = StandInServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));

            game = new DiggerGame();
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setPreferencesConfig(PREFERENCES, Files.FileType.Local);
            Thread loop = new Thread(() -> DesktopLauncher.launch(game, config), "game");
            loop.setDaemon(true);
            loop.start();
        }
        waitFor(() -> game.getScreen() instanceof MainScreen, 60);
        return game;
    }

    /** Runs the step on the game's thread and returns its result. */
    public static <T> T onGame(Callable<T> step) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(step.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the condition, read on the game's thread, holds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (Gdx.app == null || !onGame(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            Thread.sleep(100);
        }
    }
}
