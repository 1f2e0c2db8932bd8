package com.torromex.digga.model.core;

/**
 * Receives the game time step from CoreManager.tick, in seconds.
 */
public interface Tickable {
    void tick(float deltaTime);
}
