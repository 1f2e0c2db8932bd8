/*
 * Adapts clan-platform back-press listeners to the game's own back-press manager. Each listener is
 * wrapped in a BackPressListener, and the wrapper is remembered so removal can pass the same
 * object back to CoreManager's manager.
 */
package com.torromex.digga.clans;

import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.base.interfaces.IBackPressManager;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.CoreManager;

import java.util.HashMap;
import java.util.Map;

public class ClansBackPressManager implements IBackPressManager {
    /**
     * Holds one wrapper per listener, keyed by the listener's equals and hashCode.
     */
    private Map<IBackPressListener, BackPressListener> baseGameToBackListener = new HashMap<>();

    @Override
    public boolean addBackPressListener(IBackPressListener listener) {
        // Null and already-registered listeners are rejected, so no listener is wrapped twice.
        if (listener == null || baseGameToBackListener.containsKey(listener)) {
            return false;
        }
        BackPressListener backPressListener = listener::onBackPressed;
        baseGameToBackListener.put(listener, backPressListener);
        // Returns the game manager's result; the map entry is kept even if that result is false.
        return CoreManager.getInstance().getBackPressManager().addBackPressListener(backPressListener);
    }

    @Override
    public boolean removeBackPressListener(IBackPressListener listener) {
        // An unknown listener returns false without contacting the game manager.
        if (!baseGameToBackListener.containsKey(listener)) {
            return false;
        }
        BackPressListener backPressListener = baseGameToBackListener.remove(listener);
        return CoreManager.getInstance().getBackPressManager().removeBackPressListener(backPressListener);
    }
}
