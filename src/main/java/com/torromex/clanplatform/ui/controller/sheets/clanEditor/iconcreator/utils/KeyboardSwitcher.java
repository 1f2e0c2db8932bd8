/*
 * Tracks whether the on-screen keyboard was last requested visible; getState reports this flag,
 * not the device's actual keyboard state.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.utils;

import com.badlogic.gdx.Gdx;

public class KeyboardSwitcher {
    private boolean show = false;

    public boolean getState() {
        return this.show;
    }

    public void forceClose() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        this.show = false;
    }

    public void switchVisible() {
        this.show = !this.show;
        Gdx.input.setOnscreenKeyboardVisible(this.show);
    }
}
