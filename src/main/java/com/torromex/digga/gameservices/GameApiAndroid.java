/*
 * Connects to Google Play services for the Games and Drive APIs and reports the outcome through
 * the pair of callbacks given to connect. connect stores the callbacks, builds a fresh
 * GoogleApiClient from getApis and starts connecting. A successful connection, an unresolvable
 * failure, a failed resolution launch or a declined login invokes one callback and then clears
 * both through clean. When a failure has a resolution, a login activity is started with
 * REQUEST_LOGIN_CODE; the host activity must forward its result to onActivityResult, which
 * reconnects on RESULT_OK.
 */
package com.torromex.digga.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.gameservices.IGameApi;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameApiAndroid implements IGameApi {

	public static final int REQUEST_LOGIN_CODE = 83993;
	private Activity activity;
	private GoogleApiClient googleApiClient;
	
	private static final String TAG = GameApiAndroid.class.getSimpleName();
	
	/**
	 * Callbacks for the pending connect; clean nulls them after a final outcome so later events do
	 * not reach them.
	 */
	private Runnable onConnected;
	private Action<String> onNotConnected;
	
	public GameApiAndroid(Activity activity) {
		this.activity = activity;
	}
	
	private void clean() {
		onConnected = null;
		onNotConnected = null;
	}
	
	private void connectionFailed(@NonNull ConnectionResult connectionResult) {
		// Resolvable failure: the resolution UI is started and the callbacks stay set, because the
		// outcome arrives later through onActivityResult.
		if (!connectionResult.isSuccess() && connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(activity, REQUEST_LOGIN_CODE);
			} catch (IntentSender.SendIntentException e) {
				DelegateHelper.invoke(onNotConnected, e.getMessage());
				clean();
			}
		} else if (!connectionResult.isSuccess()) {
			String msg = connectionResult.getErrorMessage();
			if (msg == null) {
				msg = "Unknown error";
			} 
			DelegateHelper.invoke(onNotConnected, msg);
			clean();
		}
	}
	
	/**
	 * True only when a client exists and is neither connected nor connecting; a null client also
	 * reports failure to the pending callback, without clearing it.
	 */
	public boolean checkGoogleClientForConnect() {
		if (googleApiClient == null) {
			DelegateHelper.invoke(onNotConnected, "Application is gone");
			return false;
		}
		if (googleApiClient.isConnecting() || googleApiClient.isConnected()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void connect(Runnable onConnected, Action<String> onNotConnected) {
		// Dropping the earlier call's callbacks first means they are discarded without being
		// invoked.
		clean();
		this.onConnected = onConnected;
		this.onNotConnected = onNotConnected;
		
		// Each call builds a new client; a connected or connecting old one is disconnected and then replaced.
		if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
			googleApiClient.disconnect();
			Gdx.app.log(TAG, "google api is already connected or connecting. Disconnect");
		}
		
		// Checked after the disconnect, so an old client is still disconnected even when no new
		// one can be built.
		if (activity == null) {
			DelegateHelper.invoke(onNotConnected, "activity is null");
			return;
		}

		
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
		.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(@Nullable Bundle bundle) {
				Gdx.app.log("AndroidConnector", "OnConnected");
				// Read through the outer instance when the event fires, so the callback stored by
				// the latest connect runs.
				if (GameApiAndroid.this.onConnected != null) {
					GameApiAndroid.this.onConnected.run();
				}
				clean();
			}
			@Override
			public void onConnectionSuspended(int i) {
				// A suspension ends the attempt: the client is disconnected and the callbacks
				// cleared without invoking either.
				if (googleApiClient.isConnected()) {
					googleApiClient.disconnect();
				}
				clean();
			}
		})
		.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
				GameApiAndroid.this.connectionFailed(connectionResult);
			}
		});

		// Every API from getApis is added along with its scopes; order follows HashMap iteration.
		for (Map.Entry<Api<? extends Api.ApiOptions.NotRequiredOptions>, List<Scope>> entry : getApis().entrySet()) {
			builder.addApi(entry.getKey());
			for (Scope scope: entry.getValue()) {
				builder.addScope(scope);
			}
		}
		// The field is replaced before connecting, so checkGoogleClientForConnect and
		// onActivityResult act on this newest client.
		googleApiClient = builder.build();
		googleApiClient.connect();
	}
	
	@Override
	public void disconnect() {
		// The callbacks are not cleared here.
		if (googleApiClient != null) {			
			googleApiClient.disconnect();
		}
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	protected Map<Api<? extends Api.ApiOptions.NotRequiredOptions>, List<Scope>> getApis() { // override this method and add needed apis if you need
		// The default requests Games with the games scope and Drive with the app-folder scope;
		// each key is an API and its value lists the scopes to request with it.
		Map<Api<? extends Api.ApiOptions.NotRequiredOptions>, List<Scope>> res = new HashMap<>();

		final List<Scope> gamesScopes = new LinkedList<Scope>() {{
			add(Games.SCOPE_GAMES);
		}};
		final List<Scope> driveScopes = new LinkedList<Scope>() {{
			add(Drive.SCOPE_APPFOLDER);
		}};
		res.put(Games.API, gamesScopes);
		res.put(Drive.API, driveScopes);
		return res;
	}
	
	public GoogleApiClient getGoogleApiClient() { return googleApiClient; }
	
	@Override
	public boolean isConnected() {
		return (googleApiClient != null && googleApiClient.isConnected());
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored.
		if(requestCode == REQUEST_LOGIN_CODE){
			if (resultCode == Activity.RESULT_OK) {
				// After a successful login the same client reconnects instead of a new one being
				// built, so the callbacks from connect still apply.
				if (checkGoogleClientForConnect()) {
					googleApiClient.connect();
				}
			} else {
				DelegateHelper.invoke(onNotConnected, "User disallowed");
				clean();
			}
		}
	}
}
