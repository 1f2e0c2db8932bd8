package com.torromex.digga.model.core;

/**
 * Told by CoreManager when the application is paused and resumed.
 */
public interface AppStateListener {
    void onGamePause();
    void onGameResume();
}
