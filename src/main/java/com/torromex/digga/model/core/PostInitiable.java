package com.torromex.digga.model.core;

/**
 * Called once by CoreManager.start, after every manager has been built.
 */
public interface PostInitiable {
    void postInitialize();
}
