package com.torromex.base.implementations;

import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.base.interfaces.IBackPressManager;

/**
 * Fallback used when no back-press manager was given: it registers nothing.
 */
public class DummyBackPressManager implements IBackPressManager {
    @Override
    public boolean addBackPressListener(IBackPressListener backPressListener) {
        return false;
    }

    @Override
    public boolean removeBackPressListener(IBackPressListener backPressListener) {
        return false;
    }
}
