package com.torromex.antiCheat;

/**
 * Supplies the times saved at the last pause, in milliseconds: the server-anchored one and the
 * device one.
 */
public interface ITimeWorker {
    long getLastPauseGameTime();
    long getLastPauseLocalGameTime();
}
