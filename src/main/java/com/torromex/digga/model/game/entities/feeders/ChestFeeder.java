/*
 * Schedules chest spawns for a level. update builds one timer per chest source.
 * getTimeToNextAppearance picks the timer due soonest and caches it, and getNextChest turns that
 * cached timer into a new Chest. All timers share one clock: after a spawn each timer is moved
 * forward by the elapsed time, and only the spawned one gets a new random time. getNextChest
 * returns null unless getTimeToNextAppearance has chosen a timer since the last spawn or update.
 */
package com.torromex.digga.model.game.entities.feeders;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.game.entities.chests.ChestFactory;
import com.torromex.digga.model.game.entities.chests.ChestSource;
import com.torromex.digga.model.game.entities.level.MetaLevel;

import java.util.List;

public class ChestFeeder {
	private static final String LOG_TAG = ChestFeeder.class.getSimpleName();

    private List<ChestTimer> chestTimers;

    private ChestTimer nextChestTimer;

	public Chest getNextChest() {
		Chest nextChest = null;

        if (nextChestTimer != null) {
            nextChest = new Chest(nextChestTimer.chest.getChestData());
            float elapsed = nextChestTimer.timeToAppear;

            // Example: with timers at 2.0 and 3.5 and 2.0 chosen, they become 0 and 1.5, and the
            // chosen one is then re-rolled below.
            for (ChestTimer chestTimer : chestTimers) {
                chestTimer.timeToAppear -= elapsed;
            }

            nextChestTimer.resetTimeToAppear();
            nextChestTimer = null;
        }

		return nextChest;
	}

	public float getTimeToNextAppearance() {
        // Very large fallback that is returned when there are no timers.
        float timeToAppearance = 1.7014117E38f;

        if (!hasTimer()) {
			Gdx.app.error(LOG_TAG, "Can't generate time to next appearance, no Timers");
		} else {
            // The choice is kept until getNextChest or update clears it, so repeated calls return
            // the same timer.
            if (nextChestTimer == null) {
                ChestTimer nextChestTimer = null;

                for (ChestTimer chestTimer : chestTimers) {
                    if (nextChestTimer == null || (chestTimer.timeToAppear < nextChestTimer.timeToAppear)) {
                        nextChestTimer = chestTimer;
                    }
                }

                this.nextChestTimer = nextChestTimer;
            }

            timeToAppearance = nextChestTimer.timeToAppear;
		}

		return timeToAppearance;
	}

	public boolean hasTimer() {
		return chestTimers != null && chestTimers.size() > 0;
	}

	public void update(MetaLevel levelData) {
        chestTimers = Stream.of(levelData.getChestSources())
                .map(ChestTimer::new)
                .collect(Collectors.toList());
        nextChestTimer = null;
	}

    static class ChestTimer {
        private float timeToAppear;
        private float appearInterval;
        private Chest chest;

        ChestTimer(ChestSource chestSource) {
            chest = ChestFactory.getInstance().getChestById(chestSource.getChestId());
            // Example: 0.25 chests per second gives a 4 second interval, so timeToAppear falls in
            // [2, 6).
            appearInterval = 1f / chestSource.getChestPerSecond();
            resetTimeToAppear();
        }

        void resetTimeToAppear() {
            timeToAppear = appearInterval * MathUtils.random(0.5f, 1.5f);
        }

    }
}
