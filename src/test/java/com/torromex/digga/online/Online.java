package com.torromex.digga.online;

import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers of the online tests: the started game's core and a callback's result.
 */
final class Online {
    private Online() {
    }

    /** The started game's core, with the digger stopped so the game changes only as a test drives it. */
    static CoreManager core() throws Exception {
        DesktopGame.start();
        CoreManager core = CoreManager.getInstance();
        DesktopGame.onGame(() -> {
            Digger digger = core.getGameManager().getState().getDigger();
            digger.rechargeEnergy(-digger.getCurrentEnergy());
            return null;
        });
        return core;
    }

    /** Waits until the holder is set and returns its value. */
    static <T> T await(AtomicReference<T> result) throws Exception {
        DesktopGame.waitFor(() -> result.get() != null, 30);
        return result.get();
    }
}
