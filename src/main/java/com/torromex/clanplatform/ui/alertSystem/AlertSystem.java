/*
 * Public entry point for showing alerts. Each show method packs its arguments into a map keyed by
 * AlertInfo and queues a ClanAlert of one kind. The queue is first-in first-out. The container
 * pulls from it through getNextAlert, which also records the current alert. The container clears
 * that record through closeCurrentAlert when the alert starts closing. getContainerActor exposes
 * the container so that it can be added to a stage.
 */
package com.torromex.clanplatform.ui.alertSystem;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.utils.delegates.Action;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AlertSystem {
    private Queue<ClanAlert> alertQueue;
    private AlertContainerController container;
    /**
     * The alert most recently handed to the container. It is null between the start of one alert's
     * close and the pull of the next.
     */
    private ClanAlert currentAlert;

    public AlertSystem(AssetManager assetManager) {
        alertQueue = new LinkedList<>();
        currentAlert = null;
        container = new AlertContainerController(this, assetManager);
    }

    private void addAlertToQueue(ClanAlert alert) {
        ClanAlert currentAlert = this.currentAlert;
        // A unique alert is dropped if an alert of the same kind is current or waiting; for
        // example, a second ChangeClanSymbol request while one is open is ignored. An alert that
        // is already fading out no longer counts as current.
        if (alert.isUnique()) {
            if (currentAlert != null && currentAlert.kind == alert.kind) {
                return;
            }
            for (ClanAlert pair : alertQueue) {
                if (pair.kind == alert.kind) {
                    return;
                }
            }
        }
        alertQueue.add(alert);
        // The alert shows at once only if nothing is current.
        container.tryToShowNextAlert();
    }

    void closeCurrentAlert() {
        currentAlert = null;
    }

    public Actor getContainerActor() {
        return container;
    }

    ClanAlert getNextAlert() {
        if (alertQueue.isEmpty()) {
            return null;
        }
        currentAlert = alertQueue.poll();
        return currentAlert;
    }

    public void reset() {
        // Waiting alerts are cleared first so that the immediate close cannot pull another one.
        alertQueue.clear();
        container.closeCurrentAlert();
    }

    public void showChangeClanSymbolAlert(Actor actor, Action<String> callback) {
        Map<String, Object> alertInfo = new HashMap<>();

        alertInfo.put(AlertInfo.actor.key, actor);
        alertInfo.put(AlertInfo.callback.key, callback);
        ClanAlert alert = new ClanAlert(ClanAlert.Kind.ChangeClanSymbol, alertInfo);
        addAlertToQueue(alert);
    }

    public void showPopupYesNo(String message, Action<Boolean> callback) {
        Map<String, Object> alertInfo = new HashMap<>();

        alertInfo.put(AlertInfo.message.key, message);
        alertInfo.put(AlertInfo.callback.key, callback);
        ClanAlert alert = new ClanAlert(ClanAlert.Kind.PopupYesNo, alertInfo);
        addAlertToQueue(alert);
    }

    public void showUserMenu(long userId, float x, float y, int alignment, Runnable runnable) {
        Map<String, Object> alertInfo = new HashMap<>();
        alertInfo.put(AlertInfo.userId.key, userId);
        alertInfo.put(AlertInfo.alignment.key, alignment);
        // The menu's anchor point is stored as a Vector2 under the vector2 key.
        alertInfo.put(AlertInfo.vector2.key, new Vector2(x, y));
        alertInfo.put(AlertInfo.runnable.key, runnable);
        ClanAlert alert = new ClanAlert(ClanAlert.Kind.UserMenu, alertInfo);
        addAlertToQueue(alert);
    }


}
