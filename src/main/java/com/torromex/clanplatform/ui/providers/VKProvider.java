/*
 * Exposes VK friend count, access and login state, login changes, and opening VK.
 */
package com.torromex.clanplatform.ui.providers;

import rx.Observable;

public interface VKProvider {
    int getFriendsCount();
    boolean isAllowed();
    boolean isLoggedIn();
    Observable<Void> getLogInChangeEvent();

    void openVK();
}
