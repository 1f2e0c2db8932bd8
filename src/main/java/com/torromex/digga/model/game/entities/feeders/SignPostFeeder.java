/*
 * Publishes sign-post events as a level's progress passes stored marks. update records the current
 * level and, when it replaces a different one, queues a single mark at 1. tick removes the first
 * mark once getPartOfWork drops below it and, for non-girder levels, publishes a SignPostData with
 * height equal to the level's kilometers plus one minus the mark.
 */
package com.torromex.digga.model.game.entities.feeders;

import com.torromex.digga.model.game.entities.level.Level;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SignPostFeeder {
    public static class SignPostData {
        public final float height;
        public final float timeDifference;

        private SignPostData(float height, float timeDifference) {
            this.height = height;
            this.timeDifference = timeDifference;
        }
    }

    private PublishSubject<SignPostData> showSignPostEvent = PublishSubject.create();

    List<Float> marks = new ArrayList<>();

    private Level currentLevel;

    private void addSignPost(float height, float timeDifference) {
        showSignPostEvent.onNext(new SignPostData(height, timeDifference));
    }

    public Observable<SignPostData> getShowSignPostEvent() {
        return showSignPostEvent;
    }

    public void tick(float delta) {
        // The delta argument is not used, and progress is read only from the level.
        if (marks.size() == 0 || currentLevel == null) return;

        float mark = marks.get(0);

        if (currentLevel.getPartOfWork() < mark) {
            marks.remove(0);

            if (!currentLevel.getLevelData().isGirder()) {
                addSignPost((currentLevel.getLevelData().getKilometers() + (1 - mark)), 0);
            }
        }
    }

    public void update(Level level) {
        if (level != null && !level.getLevelData().isGirder()) {
            // The first level given sets no mark, and a null or girder level leaves the current
            // state unchanged.
            boolean levelChanged = currentLevel != null && currentLevel != level;
            currentLevel = level;

            marks.clear();

            if (levelChanged) {
                marks.add(1f);
            }
        }
    }
}
