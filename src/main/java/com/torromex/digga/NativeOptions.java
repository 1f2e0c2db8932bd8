/*
 * Holds the keyboard settings shared between the native side and the game. setKeyboardHeight
 * publishes a value only when it changes, and the BehaviorSubject replays the latest value to new
 * subscribers. Until a first change, no value is emitted, even though the height reads as 0.
 */
package com.torromex.digga;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class NativeOptions {
    public static Runnable checkKeyboardRunnable;
    public boolean shiftScreenWithKeyboard = false;
    private float keyboardHeight = 0;
    private BehaviorSubject<Float> keyboardHeightChanged;

    public NativeOptions() {
        keyboardHeightChanged = BehaviorSubject.create();
    }

    public float getKeyboardHeight() {
        return keyboardHeight;
    }

    public Observable<Float> getKeyboardHeightChangeEvent() {
        return keyboardHeightChanged;
    }

    public void setKeyboardHeight(float keyboardHeight) {
        if (this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            keyboardHeightChanged.onNext(this.keyboardHeight);
        }
    }
}
