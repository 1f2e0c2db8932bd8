/*
 * Schedules local notifications around app pauses. On pause it turns the game's predicted future
 * events into notifications, adds one return-to-game reminder, and registers each with the
 * platform connector. On resume it cancels all pending local notifications. It has no fields,
 * reading its collaborators from their shared instances on each call.
 */
package com.torromex.digga.model.notification;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.GameEvent;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.platform.LocalNotificationData;
import com.torromex.platform.PlatformConnector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NotificationManager implements AppStateListener
{
	private List<LocalNotificationData> generateGameEventNotifications()
	{
		List<LocalNotificationData> result = new LinkedList<>();

		List<GameEvent> calculatedEvents = CoreManager.
				getInstance()
				.getGameManager()
				.calculateFutureEvents();

		// Each event becomes one notification of the matching type, keeping its text, action text
		// and delta.
		for (GameEvent event : calculatedEvents)
		{
			LocalNotificationData notification = new LocalNotificationData(
					LocalNotificationData.NotificationType.FromEventType(event.eventType),
					event.text,
					event.actionText,
					event.delta);

			result.add(notification);
		}

		return result;
	}

	private LocalNotificationData generateReturnToGameNotification(List<LocalNotificationData> fullGeneratedList)
	{
		List<LocalNotificationData> sortedGeneratedList = Stream
				.of(fullGeneratedList)
				.sorted((e1, e2) -> e1.delta < e2.delta ? -1 : (e1.delta > e2.delta ? 1 : 0))
				.collect(Collectors.toList());

		// Sorting ascending puts the largest delta last. With event deltas 30, 120 and 60 and a
		// return delay of 600, the reminder fires at 720. With no events it fires at the delay
		// alone.
		float returnPushDeltaSeconds = (sortedGeneratedList.size() > 0 ? sortedGeneratedList.get(sortedGeneratedList.size() - 1).delta : 0)
				+ GameConfiguration.getInstance().getReturnPushDelay();

		return new LocalNotificationData(
				LocalNotificationData.NotificationType.ReturnToGame,
				LocalizationManager.get("PUSH_LOCAL_RETURN"),
				LocalizationManager.get("PUSH_LOCAL_RETURN_B"),
				returnPushDeltaSeconds);
	}

	private void setupLocalPushes()
	{
		List<LocalNotificationData> localNotifications = new ArrayList<>();

		// the return push is scheduled after the latest game event push
		localNotifications.addAll(generateGameEventNotifications());
		// This must run after addAll, since the reminder reads the event notifications already in
		// the list to find the latest one.
		localNotifications.add(generateReturnToGameNotification(localNotifications));

		PlatformConnector connector = CoreManager.getInstance().getPlatformConnector();
		Stream.of(localNotifications).forEach(connector::addLocalNotification);
	}

	@Override
	public void onGamePause()
	{
		setupLocalPushes();
	}

	@Override
	public void onGameResume()
	{
		CoreManager.getInstance().getPlatformConnector().cancelAllLocalNotifications();
	}
}
