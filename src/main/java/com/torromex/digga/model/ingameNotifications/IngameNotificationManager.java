/*
 * Queues in-game notifications first in, first out and signals subscribers each time one is
 * queued. A subscriber to getNewNotificationComeEvent then drains the queue with getNotification.
 * A notification is skipped when it is null or matches the one currently at the tail.
 */
package com.torromex.digga.model.ingameNotifications;

import com.torromex.digga.model.ingameNotifications.entities.GameNotification;

import java.util.LinkedList;

import rx.Observable;
import rx.subjects.PublishSubject;

public class IngameNotificationManager{

    private LinkedList<GameNotification> notifications;
    private PublishSubject<Void> onNewNotificationComeEvent;

    // <editor-fold desc="Constructors">
    public IngameNotificationManager(){
        notifications = new LinkedList<>();
        onNewNotificationComeEvent = PublishSubject.create();
    }
    // </editor-fold>


    // <editor-fold desc="Private Methods">
    private boolean canAddNotification(GameNotification notification){
        if (notification == null)
            return false;

        // This resolves to equals(GameNotification), so a match means the same type and message.
        // Only the tail is checked, so A, B, A are all kept, and anything can follow once the
        // queue is drained.
        return notifications.isEmpty() || !notifications.getLast().equals(notification);
    }
    // </editor-fold>


    // <editor-fold desc="Public Methods">
    public void addNotification(GameNotification notification){
        if (canAddNotification(notification)){
            notifications.add(notification);
            // The event carries no value, so listeners must pull the notification with
            // getNotification.
            onNewNotificationComeEvent.onNext(null);
        }
    }

    public Observable<Void> getNewNotificationComeEvent(){
        return onNewNotificationComeEvent;
    }

    public GameNotification getNotification(){
        return notifications.isEmpty() ? null : notifications.poll();
    }
    // </editor-fold>

}
