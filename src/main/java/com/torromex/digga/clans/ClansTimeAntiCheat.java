package com.torromex.digga.clans;

import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.digga.model.antiCheat.AntiCheatManager;

/**
 * Gives the clan platform the game's server-anchored time instead of the device clock.
 */
public class ClansTimeAntiCheat implements ITimeAntiCheat {

    private AntiCheatManager antiCheatManager;

    public ClansTimeAntiCheat(AntiCheatManager antiCheatManager) {
        this.antiCheatManager = antiCheatManager;
    }

    @Override
    public long getActualTime() {
        return antiCheatManager.getAppTimer().getActualTime();
    }
}
