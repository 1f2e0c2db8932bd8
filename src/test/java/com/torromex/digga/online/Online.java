package com.torromex.digga.online;

import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.core.CoreManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers of the online tests: the started game's core and a callback's result.
 */
final class Online {
    private Online() {
    }

    static CoreManager core() throws Exception {
        DesktopGame.start();
        return CoreManager.getInstance();
    }

    /** Waits until the holder is set and returns its value. */
    static <T> T await(AtomicReference<T> result) throws Exception {
        DesktopGame.waitFor(() -> result.get() != null, 30);
        return result.get();
    }
}
