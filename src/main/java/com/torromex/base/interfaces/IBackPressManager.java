/*
 * Registers and unregisters back-press listeners, each call returning a boolean.
 */
package com.torromex.base.interfaces;

public interface IBackPressManager {
    boolean addBackPressListener(IBackPressListener backPressListener);
    boolean removeBackPressListener(IBackPressListener backPressListener);
}
