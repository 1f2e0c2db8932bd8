package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin;

/**
 * Receives the taps of a spin control: one side steps back, the other forward.
 */
public interface SpinEventHandler {
    void decreased();

    void increased();
}
