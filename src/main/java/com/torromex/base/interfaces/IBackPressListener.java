package com.torromex.base.interfaces;

/**
 * The return value decides whether listeners added before this one also receive the back press.
 */
public interface IBackPressListener {
    /**
     * @return
     * 'true' - don't do nextBackPressListener.onBackPressed(), consume event,
     * prevent other 'back' listeners to be get called after this one
     * 'false' - if more than one back listener, current listener is getting
     * added, consume event and allow other listeners, added previous listeners
     * below current listener
     */
    boolean onBackPressed();
}
