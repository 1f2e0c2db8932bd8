/*
 * GameServicesManager builds achievement trackers from the game configuration and unlocks each one
 * through the platform's game-services module when its listener reports completion. After
 * initialization, if services are available, achievements already met are unlocked at once and the
 * rest are enabled to track progress. Each tick advances a timer that periodically publishes the
 * current kilometer on achieveDepthUpdateEvent, and resuming the game submits that kilometer as a
 * score. Unlocked achievements are removed from the shared list that the listener also holds.
 */
package com.torromex.digga.model.gameservices;

import com.annimon.stream.Stream;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.gameservices.achieves.GameServiceAchievement;
import com.torromex.digga.model.gameservices.achieves.GameServicesAchievementData;
import com.torromex.digga.model.gameservices.achieves.GameServicesAchievementsListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class GameServicesManager implements AppStateListener, Tickable, PostInitiable {
	
	/**
	 * Measured in the same units as the deltaTime passed to tick.
	 */
	private static final float DEPTH_UPDATE_INTERVAL = 5.0f;
	private Subscription activateAchieveSubscription;
	private PublishSubject<Long> achieveDepthUpdateEvent = PublishSubject.create();
	private List<GameServiceAchievement> achievements = new LinkedList<>();
	private float currentTime = 0;
	private PublishSubject<Void> connectedEvents = PublishSubject.create();
	private GameServicesAchievementsListener listener;
	
	public GameServicesManager() {
		GameConfiguration configuration = GameConfiguration.getInstance();
		// Without configuration or achievement data the list stays empty, but the listener is
		// still created.
		if (configuration != null && configuration.getGameServicesAchievments() != null) {
			GameServiceAchievement.Builder builder = new GameServiceAchievement.Builder();
			for (GameServicesAchievementData data: configuration.getGameServicesAchievments()) {
				builder.setData(data);
				GameServiceAchievement achieve = builder.build();
				// The builder is reused for every entry, and entries it cannot build come back
				// null and are skipped.
				if (achieve != null) achievements.add(achieve);
			}
		}
		// The listener receives the same list that activateAchieve later removes from.
		listener = new GameServicesAchievementsListener(achievements);
		listener.getCompleteAchievementEvents().subscribe(e->activateAchieve(e));
	}
	
	final void activateAchieve(GameServiceAchievement achieve) {
		activateAchieve(achieve, true);
	}

	/**
	 * When no game-services module exists nothing is unlocked or removed, so the achievement
	 * remains in the list and can fire again.
	 */
	private void activateAchieve(GameServiceAchievement achieve, boolean removeAchieve) {
		if(achieve == null || achieve.getKey() == null) return;
		GameServicesModule gameServices = CoreManager.getInstance().getPlatformConnector().getGameServiceModule();
		if (gameServices != null) {
			gameServices.unlockAchievement(achieve.getKey());
			if (removeAchieve) {
				achieve.dispose();
				achievements.remove(achieve);
			}
		}
	}

	private void checkAchievementsOnStart() {
		Iterator<GameServiceAchievement> i = achievements.iterator();
		while (i.hasNext()) {
			GameServiceAchievement achieve = i.next();
			if (achieve.isAvailable()) {
				// Passes false because removal goes through the iterator; removing from the
				// LinkedList directly during iteration would break the iterator with a
				// ConcurrentModificationException.
				activateAchieve(achieve, false);
				i.remove();
			}
		}
		// Only achievements not already unlocked above are still in the list to be enabled.
		Stream.of(achievements).forEach(a->a.enable());
	}

	public Observable<Long> getAchieveDepthUpdateEvent() { return achieveDepthUpdateEvent; }

	public PublishSubject<Void> getConnectedEvents() {
		return connectedEvents;
	}

	@Override
	public void onGamePause() { }

	@Override
	public void onGameResume() {
		updateCurrentKilometer();
		// Resetting the timer delays the next depth event by a full interval after resume.
		currentTime = 0;
	}

	@Override
	public void postInitialize() {
		GameServicesModule gameServices = CoreManager.getInstance().getPlatformConnector().getGameServiceModule();
		if (gameServices != null && gameServices.isServicesAvailable()) {
			checkAchievementsOnStart();
		}
	}

	@Override
	public void tick(float deltaTime) {
		// The check runs before adding deltaTime. Example with deltaTime 1.0 from zero: after six
		// ticks the timer is 6.0, so the seventh tick publishes and resets the timer, then adds
		// its own delta.
		if(currentTime > DEPTH_UPDATE_INTERVAL){
			currentTime = 0;
			long depth = CoreManager.getInstance().getGameManager().getCurrentKilometer();
			achieveDepthUpdateEvent.onNext(depth);
		}
		currentTime += deltaTime;
	}

	public void updateCurrentKilometer() {
		GameServicesModule gameServices = CoreManager.getInstance().getPlatformConnector().getGameServiceModule();
		// Does nothing when the platform offers no game-services module.
		if (gameServices != null)
			gameServices.updateScore(CoreManager.getInstance().getGameManager().getCurrentKilometer());
	}
}
