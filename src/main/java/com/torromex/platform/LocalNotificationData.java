/*
 * Holds an immutable description of a local notification (its kind, title, text and delta), which
 * connectors receive through addLocalNotification, and renders it as a JSON-like string for
 * logging. NotificationType gives each kind a numeric id and maps game event types onto kinds.
 */
package com.torromex.platform;

import com.torromex.digga.model.game.entities.GameEvent;

public class LocalNotificationData {

    public final NotificationType notificationType;
    public final String title;
    public final String text;
    public final float delta;

    public LocalNotificationData(NotificationType notificationType, String title, String text, float delta) {
        this.notificationType = notificationType;
        this.title = title;
        this.text = text;
        this.delta = delta;
    }

    public String toFormattedString() {
        // Title and text go between quotes exactly as given, and %f prints delta with six
        // decimals; for example, type Box with delta 1.5 gives "delta": 1.500000.
        return String.format(
                "{ \"type\": \"%s\", \"title\": \"%s\", \"text\": \"%s\", \"delta\": %f }",
                notificationType.toString(),
                title,
                text,
                delta);
    }

    /**
     * The ids run from 1 to 6 for the named kinds; Undefined uses -1.
     */
    public enum NotificationType {
        Undefined(-1),
        ReturnToGame(1),
        Box(2),
        Energy(3),
        Fortune(4),
        Girder(5),
        Monster(6);
        public final int id;

        NotificationType(int id) {
            this.id = id;
        }

        /**
         * Maps five event types to their kinds; any other event type becomes Undefined, and
         * ReturnToGame is never produced here.
         */
        public static NotificationType FromEventType(GameEvent.EventType eventType) {
            NotificationType type;
            switch (eventType) {

                case BoxFull:
                    type = Box;
                    break;
                case EmptyEnergy:
                    type = Energy;
                    break;
                case FortuneSpin:
                    type = Fortune;
                    break;
                case Girder:
                    type = Girder;
                    break;
                case MonsterHide:
                    type = Monster;
                    break;
                default:
                    type = Undefined;
                    break;
            }
            return type;
        }
    }
}
