package com.torromex.digga.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.torromex.common.helpers.SqbaData;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.DiggerGame;

import java.awt.EventQueue;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Starts the game on the desktop, as AndroidLauncherActivity does on Android: the SQBA device
 * data first, then the game on its desktop platform connector, in a portrait window. The input
 * gives the game what Android's host gives it: a text prompt, and Escape as the Back key.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        launch(new DiggerGame(), new Lwjgl3ApplicationConfiguration());
    }

    /** Opens the game in the window; the tests hand in a config that keeps their preferences apart. */
    static void launch(DiggerGame game, Lwjgl3ApplicationConfiguration config) {
        SqbaHelper.setSqbaData(new DesktopSQBAData());

        config.setTitle("Digger");
        config.setWindowedMode(320, 568);
        config.setResizable(false);
        new Lwjgl3Application(game, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public void update() {
                        super.update();
                        if (isKeyJustPressed(Input.Keys.ESCAPE)) {
                            game.onBackPressed();
                        }
                    }

                    /** A modal prompt on the AWT thread; the answer goes to the listener on the game's thread. */
                    @Override
                    public void getTextInput(TextInputListener listener, String title, String text, String hint,
                                             OnscreenKeyboardType type) {
                        EventQueue.invokeLater(() -> {
                            Object typed = JOptionPane.showInputDialog(null, title, title,
                                    JOptionPane.QUESTION_MESSAGE, null, null, text);
                            Gdx.app.postRunnable(() -> {
                                if (typed == null) {
                                    listener.canceled();
                                } else {
                                    listener.input((String) typed);
                                }
                            });
                        });
                    }
                };
            }
        };
    }

    /**
     * The desktop's device details; the device id is made once and kept in the user's preferences.
     */
    public static class DesktopSQBAData implements SqbaData {
        @Override
        public String getOSVersion() {
            return System.getProperty("os.version");
        }

        @Override
        public String getAppName() {
            return "Digger";
        }

        @Override
        public String getAppVersion() {
            return "1.0";
        }

        @Override
        public String getDeviceName() {
            return System.getProperty("os.name").toUpperCase() + " " + System.getProperty("os.arch");
        }

        @Override
        public String getUDID() {
            Preferences preferences = Preferences.userNodeForPackage(DesktopLauncher.class);
            String udid = preferences.get("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                preferences.put("udid", udid);
            }
            return udid;
        }
    }
}
