package com.torromex.platform;

/**
 * Hears of a new push-notification token.
 */
public interface NotificationSystemListener {
    void onNewToken(String token);
}
