package com.torromex.digga.model.core.backPress;

import com.torromex.digga.model.core.BackPressListener;

/**
 * The game's back-press manager, the same shape as base.interfaces.IBackPressManager but for
 * BackPressListener.
 */
public interface IBackPressManager {
    boolean addBackPressListener(BackPressListener backPressListener);
    boolean removeBackPressListener(BackPressListener backPressListener);
}
