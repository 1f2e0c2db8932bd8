/*
 * Immutable notification that pairs a NotificationType with its message text.
 */
package com.torromex.digga.model.ingameNotifications.entities;

import java.util.Objects;

public final class GameNotification{

    public enum NotificationType{
        Neutral,
        Positive,
        Negative,
    }

    public final NotificationType type;
    public final String message;

    public GameNotification(NotificationType type, String message){
        this.type = type;
        this.message = message;
    }

    /**
     * Compares type and message. Only callers whose argument has static type GameNotification
     * reach it, while equals(Object) keeps Object's identity check.
     */
    public boolean equals(GameNotification obj){
        return type == obj.type && Objects.equals(message, obj.message);
    }

    @Override
    public boolean equals(Object obj){
        return super.equals(obj);
    }
}
