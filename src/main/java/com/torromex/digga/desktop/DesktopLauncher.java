package com.torromex.digga.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torromex.common.helpers.SqbaData;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.DiggerGame;

import java.util.UUID;
import java.util.prefs.Preferences;

/**
 * Starts the game on the desktop, as AndroidLauncherActivity does on Android: the SQBA device
 * data first, then the game on its desktop platform connector, in a portrait window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        SqbaHelper.setSqbaData(new DesktopSQBAData());

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Digger");
        config.setWindowedMode(320, 568);
        config.setResizable(false);
        new Lwjgl3Application(new DiggerGame(), config);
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
