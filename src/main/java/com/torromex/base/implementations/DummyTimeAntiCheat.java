/*
 * Fallback time source that logs an error on every call and returns the system clock in epoch
 * milliseconds.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.Gdx;
import com.torromex.base.interfaces.ITimeAntiCheat;

public class DummyTimeAntiCheat implements ITimeAntiCheat {
    @Override
    public long getActualTime() {
        Gdx.app.error(DummyTimeAntiCheat.class.getSimpleName(), "Time AntiCheat wasn't set. Using dummy anticheat!");
        return System.currentTimeMillis();
    }
}
