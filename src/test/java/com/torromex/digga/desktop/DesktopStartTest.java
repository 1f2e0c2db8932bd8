package com.torromex.digga.desktop;

import com.torromex.digga.controller.screens.MainScreen;
import com.torromex.digga.model.core.CoreManager;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The desktop start: after loading, the main screen comes up with a player made on the game
 * server and the server time checked.
 */
public class DesktopStartTest {
    @Test
    public void gameReachesTheMainScreen() throws Exception {
        assertTrue(DesktopGame.start().getScreen() instanceof MainScreen);
        CoreManager core = CoreManager.getInstance();
        assertNotNull(DesktopGame.onGame(() -> core.getGeneralManager().getState().getPlayerId()));
        assertTrue(DesktopGame.onGame(() -> core.getAntiCheatManager().getAppTimer().getActualTime()) > 0);
    }
}
