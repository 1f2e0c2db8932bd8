/*
 * Turns scene2d keyTyped events into whole characters for subclasses. Ordinary chars go straight
 * to receivedSimple. A surrogate char is held in instance state until the next typed char arrives,
 * and the two are passed together as one string to receivedWide. Every other InputListener
 * callback is final and only defers to the superclass, so keyTyped and the two abstract receivers
 * are the only extension points.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * keyboard listener that can perceive wide characters
 */
public abstract class WideCharacterKeyboardListener extends InputListener {
    /**
     * True from the first half of a pair until clean runs after the next typed char.
     */
    private boolean inSurrogateState = false;
    private StringBuilder wideSymbol = new StringBuilder();

    private boolean isSurrogate(char c) {
        // Covers both halves at once: the range runs from the high-surrogate start U+D800 up to,
        // but not including, U+DC00 + 1024 = U+E000, so any high or low surrogate matches while a
        // char like 'A' does not.
        return c >= Character.MIN_HIGH_SURROGATE && c < Character.MIN_LOW_SURROGATE + 1024;
    }

    /**
     * Sealed so subclasses cannot intercept these events; only keyTyped carries behaviour here.
     */
    @Override
    public final void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        super.enter(event, x, y, pointer, fromActor);
    }

    @Override
    public final void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        super.exit(event, x, y, pointer, toActor);
    }

    @Override
    public final boolean handle(Event event) {
        return super.handle(event);
    }

    @Override
    public final boolean keyDown(InputEvent event, int keycode) {
        return super.keyDown(event, keycode);
    }

    @Override
    public boolean keyTyped(InputEvent event, char character) {
        boolean used = false;
        // A zero char is ignored and reported as unused by returning false.
        if (character != 0) {
            if (!inSurrogateState && !isSurrogate(character)) {
                receivedSimple(character);
                used = true;
            } else if (!inSurrogateState && isSurrogate(character)) {
                // first half of a surrogate pair, wait for the second one
                inSurrogateState = true;
                wideSymbol.append(character);
                used = true;
            } else if (inSurrogateState) {
                wideSymbol.append(character);
                receivedWide(wideSymbol.toString());
                // Resetting the flag and buffer here makes the next call start a fresh pair
                // instead of appending to the old one.
                clean();
                used = true;
            }
        }
        return used;
    }

    @Override
    public final boolean keyUp(InputEvent event, int keycode) {
        return super.keyUp(event, keycode);
    }

    @Override
    public final boolean mouseMoved(InputEvent event, float x, float y) {
        return super.mouseMoved(event, x, y);
    }

    @Override
    public final boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
        return super.scrolled(event, x, y, amountX, amountY);
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public final void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
    }

    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
    }

    private void clean() {
        inSurrogateState = false;
        wideSymbol.delete(0, wideSymbol.length());
    }

    public abstract void receivedSimple(char character);

    public abstract void receivedWide(String character);
}
