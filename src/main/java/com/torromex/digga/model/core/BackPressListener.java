package com.torromex.digga.model.core;

import com.torromex.base.interfaces.IBackPressListener;

/**
 * The game's name for IBackPressListener; the return value means the same there.
 */
public interface BackPressListener extends IBackPressListener {
}
