/*
 * Implements the game-services interface on Android by forwarding to the Play Games API through a
 * GoogleApiClient and an Activity supplied by the caller. Each operation first checks that the
 * client is set and connected, and otherwise returns early, with an empty string where a value is
 * expected. Calls that reach the API catch RuntimeException, log it and return normally instead of
 * throwing to the game. The achievement and leaderboard screens are launched with
 * startActivityForResult under their own request codes.
 */
package com.torromex.digga.gameservices;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.R;
import com.torromex.digga.model.gameservices.GameServicesModule;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class AndroidGameServicesModule implements GameServicesModule {
	private static final String TAG = AndroidGameServicesModule.class.getSimpleName();

	/**
	 * Distinct request codes let the results of the two screens be told apart.
	 */
	private static final int REQUEST_ACHIEVEMENTS_CODE = 83992;
	private static final int REQUEST_LEADER_BOARD_CODE = 83991;

	private GoogleApiClient googleClient;
	private Activity activity;

	public AndroidGameServicesModule(GoogleApiClient googleClient, Activity activity) {
		this.googleClient = googleClient;
		this.activity = activity;
	}
	
	@Override
	public String getPlayerId() {
		// An empty string, not null, is returned both when services are unavailable and when the
		// lookup throws, so callers see the same value in both cases.
		if (!isServicesAvailable()) {
			return "";
		}
		try {	
			return Games.Players.getCurrentPlayerId(googleClient);
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "cannot player id");
			return "";
		}
	}

	@Override
	public String getPlayerName() {
		if (!isServicesAvailable()) {
			return "";
		}
		try {
			return Games.Players.getCurrentPlayer(googleClient).getDisplayName();
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "get player name: " + e.getMessage());
			return "";
		}
	}

	@Override
	public boolean isServicesAvailable() {
		// Both checks are needed: the constructor or setGoogleClient may pass null, and a non-null
		// client may not be connected yet.
		return (googleClient != null && googleClient.isConnected());
	}

	/**
	 * Replaces the client every later call uses; passing null makes every operation return early
	 * until a connected client is set.
	 */
	public void setGoogleClient(GoogleApiClient googleClient) {
		this.googleClient = googleClient;
	}
	
	@Override
	public void showAchievementList() {
		if (!isServicesAvailable()) {
			return;
		}
		try {	
			Intent intent = Games.Achievements.getAchievementsIntent(googleClient);
			activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS_CODE);
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "cannot show achievment: " + e.getMessage());
		}
	}

	@Override
	public void showLeaderBoard() {
		if (!isServicesAvailable()) {
			return;
		}
		try {
			// The leaderboard id comes from a string resource, read through the activity here and
			// through the client's context in updateScore.
			String key = activity.getString(R.string.KILOMETER_LEADERBOARD_ID);
			Intent intent = Games.Leaderboards.getLeaderboardIntent(googleClient, key);
			activity.startActivityForResult(intent, REQUEST_LEADER_BOARD_CODE);
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "cannot show leaderboard: " + e.getMessage());
		}
	}

	@Override
	public void unlockAchievement(String id) {
		if (!isServicesAvailable()) {
			return;
		}

		// A null id is ignored rather than passed to unlock.
		if (id == null)
			return;

		try {
			Games.Achievements.unlock(googleClient, id);
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "cannot unlock achievement");
		}
    }

	@Override
    public void updateScore(long score) {
		if (!isServicesAvailable()) {
			return;
		}
		try {
			// Scores go to the same leaderboard that showLeaderBoard opens.
			String leaderBoardKey = googleClient.getContext().getString(R.string.KILOMETER_LEADERBOARD_ID);
			if (leaderBoardKey != null)
				Games.Leaderboards.submitScore(googleClient, leaderBoardKey, score);
		} catch (RuntimeException e) {
			Gdx.app.log(TAG, "cannot update score: " + e.getMessage());
		}
    }
}
