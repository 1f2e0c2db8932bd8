/*
 * Keeps back-press listeners on a stack and gives each back press only to the most recently added
 * one. Because the manager is itself a listener, one manager can be pushed onto another.
 */
package com.torromex.digga.model.core.backPress;

import com.torromex.digga.model.core.BackPressListener;

import java.util.Stack;

public class BackPressManager implements IBackPressManager, BackPressListener {

    private Stack<BackPressListener> listenerStack = new Stack<>();

    @Override
    public boolean addBackPressListener(BackPressListener listener) {
        if (listener != null && !listenerStack.contains(listener)) {
            listenerStack.push(listener);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The short-circuit stops peek from throwing on an empty stack, so false then means
        // nothing handled the press.
        return listenerStack.size() != 0 && listenerStack.peek().onBackPressed();
    }

    @Override
    public boolean removeBackPressListener(BackPressListener listener) {
        return listenerStack.remove(listener);
    }
}
