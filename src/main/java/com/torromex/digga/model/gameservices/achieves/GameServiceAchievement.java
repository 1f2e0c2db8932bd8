/*
 * Base for achievements that watch a game event and report to a listener when their condition is
 * met. Subclasses implement enable to subscribe to their event source and isAvailable to test the
 * condition against current state, and call activate on success, which passes the achievement to
 * the listener set through setListener. The nested Builder turns one data record into the subclass
 * matching its type.
 */
package com.torromex.digga.model.gameservices.achieves;

import com.badlogic.gdx.utils.Disposable;

/**
 * Base class for game service achievements
 */
public abstract class GameServiceAchievement implements Disposable {

    /**
     * Service achivement id
     */
    private String key;

    protected GameServicesAchievementsListener listener;

    protected GameServiceAchievement(String serviceId) {
        key = serviceId;
    }

    /**
     * Call this method if achievement has been activated
     */
    protected void activate() {

        // With no listener set, activation is dropped, so setListener has to be called before
        // events can arrive.
        if (listener != null) {
            listener.onActivateAchievement(GameServiceAchievement.this);
        }
    }

    @Override
    public void dispose() {
        //NOP
    }

    /**
     * Method called when achievement must be enabled
     */
    public abstract void enable();

    public String getKey() {
        return key;
    }

    public abstract boolean isAvailable();

    public void setListener(GameServicesAchievementsListener listener) {
        this.listener = listener;
    }

    /**
     * Builder for achievements
     */
    public static final class Builder {

        GameServicesAchievementData data;

        public GameServiceAchievement build() {

            GameServiceAchievement gameServiceAchievement = null;

            // Missing data or a missing service id yields null instead of an exception.
            if(data == null || data.getServiceId() == null) {
                return gameServiceAchievement;
            }

            // A null type makes the enum switch throw NullPointerException, and a type with no
            // case leaves the result null.
            switch (data.getType()) {
                case depth:
                    gameServiceAchievement = new DepthAchievement(data);
                    break;
                case coins:
                    gameServiceAchievement = new CoinsAchievement(data);
                    break;
                case recipe:
                    gameServiceAchievement = new RecipesAchievement(data);
                    break;
                case parts:
                    gameServiceAchievement = new PartsAchievement(data);
                    break;
                case license:
                    gameServiceAchievement = new MineralLicenseAchievement(data);
                    break;
            }

            return gameServiceAchievement;
        }

        /**
         * Clearing data makes the next build return null until setData is called again.
         */
        void clean() {
            data = null;
        }

        public void setData(GameServicesAchievementData data) {
            this.data = data;
        }
    }
}
