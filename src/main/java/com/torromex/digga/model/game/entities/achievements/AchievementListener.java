package com.torromex.digga.model.game.entities.achievements;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Listener for achievements
 * Listens for achievements to be completed
 */
public class AchievementListener {

    /**
     * Event called when achievement becomes completed
     */
    private PublishSubject<Achievement> achievementCompleteEvent = PublishSubject.create();

    /**
     * Currently active achievements
     */
    private List<Achievement> activeAchievements;

    /**
     * Constructor
     * @param activeAchievements Currently active achievements
     */
    public AchievementListener(List<Achievement> activeAchievements) {
        this.activeAchievements = activeAchievements;

        // The list is kept by reference, not copied. Every achievement in it gets this listener.
        for (Achievement achiev : activeAchievements) {
            achiev.setListener(this);
        }
    }

    /**
     * Returns event called when achievement becomes completed
     * @return Event
     */
    public Observable<Achievement> getAchievementCompleteEvent() {
        // PublishSubject does not replay, so subscribers only see completions emitted after they
        // subscribe.
        return achievementCompleteEvent;
    }

    /**
     * Called when one of active achievements is completed
     * @param achievement Completed achievement
     */
    void onAchievementComplete(Achievement achievement) {
        // Emits synchronously to whoever is subscribed at that moment. With no subscribers the
        // event is dropped.
        achievementCompleteEvent.onNext(achievement);
    }
}
