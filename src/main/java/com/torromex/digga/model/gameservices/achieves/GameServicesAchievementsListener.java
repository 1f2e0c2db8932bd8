package com.torromex.digga.model.gameservices.achieves;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Listener for game services achievements
 * Listens for achievements to be activated
 */
public class GameServicesAchievementsListener {

    /**
     * Event called when achievement becomes activated
     */
    private PublishSubject<GameServiceAchievement> completeAchievementEvents = PublishSubject.create();

    /**
     * Constructor
     * @param achievements Achievements to listen to; each gets this listener
     */
    public GameServicesAchievementsListener(List<GameServiceAchievement> achievements) {
        for (GameServiceAchievement achievement : achievements) {
            achievement.setListener(this);
        }
    }

    /**
     * Returns event called when achievement becomes activated
     * @return Event
     */
    public Observable<GameServiceAchievement> getCompleteAchievementEvents() {
        return completeAchievementEvents;
    }

    /**
     * Called when one of the achievements is activated
     * @param achievement Activated achievement
     */
    void onActivateAchievement(GameServiceAchievement achievement) {
        completeAchievementEvents.onNext(achievement);
    }
}
