/*
 * Connects the game to Google Play Games Services through one GoogleApiClient kept in static
 * fields, and turns its callbacks into blocking calls for sign-in, scores, achievements and
 * leaderboards. init builds the client and registers the singleton both as connection listener and
 * as activity listener. connect posts apiClient.connect() to the UI thread, then polls the static
 * connectResult, which onConnected, onConnectionFailed and onActivityResult set once the attempt
 * ends. Because connect sleeps until one of those callbacks runs on the UI thread, the callers
 * here run it on their own threads. init must run first, since every other method uses apiClient.
 */
package com.taltavik.riextensions.gpgs;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.gpgs.data.GameDataListener;
import com.taltavik.riextensions.gpgs.data.GameDataSync;
import com.taltavik.riextensions.gpgs.utils.GameUtils;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.riextensions.utilities.Utils;

public class GpgsManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AdCallbacks
{
	public interface SignInCallback {
		void onSignedIn(AdStateInfo stateInfo);
	}

	private static GpgsManager instance;
	private static GoogleApiClient apiClient;
	// -1 while a connection is pending, 1 connected, 2 failed, 3 cancelled by the user
	private static int connectResult;
	public static boolean connecting = false;
	private static SignInCallback signInCallback;

	/**
	 * resolving is true while the sign-in resolution screen is open. signInRequested marks that
	 * connect() asked for sign-in, so the first connection failure starts that screen instead of
	 * being reported.
	 */
	private boolean resolving = false;
	private boolean signInRequested = false;
	private static int RC_SIGN_IN = 9001;
	/**
	 * onConnected passes the sign-in callback to this handler before it marks the connection as
	 * done.
	 */
	static GameDataListener dataHandler;

	
	private GpgsManager()
	{
	}

	/**
	 * returns the gpgs manager instance. creates a new instance if there isn't one.
	 * 
	 * @return a GpgsManager instance
	 */
	private static GpgsManager getInstance()
	{
		if (instance == null)
			instance = new GpgsManager();

		return instance;
	}
	
	/**
	 * initializes the google play game services
	 */
	public static void init() 
	{
		Logger.log("GPGS init");
		
		try {
			Activity activity = (Activity) GameContext.activity;

			apiClient = new GoogleApiClient.Builder(activity)
					.addConnectionCallbacks(GpgsManager.getInstance())
					.addOnConnectionFailedListener(GpgsManager.getInstance())
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
					.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
					.addApi(AppInvite.API)
					.build();
			
			GameContext.activityListeners.add(GpgsManager.getInstance()); // add gpgs to context listeners	
			
			checkConnectionAndReport();
			
			dataHandler = new GameDataSync();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Decides on a background thread whether to connect at startup, then sends an analytics event
	 * for the outcome; connecting stays true until that thread ends.
	 */
	public static void checkConnectionAndReport() 
	{
		connecting = true;
		
		new Thread() {
			public void run() {
				boolean should = true;
				
				// With no stored preference (first run) should stays true. Once a value is stored,
				// only the exact string "true" allows an automatic connect.
				if (Preferences2.getString("shouldConnectGPGS", null) != null)
					should = Preferences2.getString("shouldConnectGPGS", "false").equals("true");
				
				// More than two connect attempts force a connect even after the user opted out.
				if (should || GameContext.connectAttempts > 2) {
					// This local value is what connect() returns, so it may be 1 from the early
					// return without the static field changing.
					int connectResult = connect();
					if (connectResult == 3) {
						Analytics.sendEvent("RIE_GPGSConnectUserCancelled", null, false);
						// After a cancel, later startups skip the automatic connect until
						// connect() stores "true" again.
						Preferences2.setString("shouldConnectGPGS", "false");
					}
					else if (connectResult == 1)
						Analytics.sendEvent("RIE_GPGSConnectSuccess", null, false);
					else if (connectResult == 2)
						Analytics.sendEvent("RIE_GPGSConnectFailed", null, false);
				}

				connecting = false;
			}
		}.start();
	}
	
	/**
	 * connects to gpgs and blocks until the connection attempt has finished
	 */
	public static int connect() 
	{
		Logger.log("GPGS connect");
		
		// An open connection returns 1 at once, so no callback is awaited.
		if (isConnected())
			return 1;				
		
		// The reset to -1 makes the loop below wait for this attempt's callback rather than read
		// an old result.
		connectResult = -1;
		GpgsManager.getInstance().signInRequested = true;
		
		Activity activity = (Activity) GameContext.activity;
	    activity.runOnUiThread(new Runnable() {
	        public void run() {	        	
	        	try {	        		
	        		// Stored before connecting, so the next startup tries again automatically.
	        		Preferences2.setString("shouldConnectGPGS", "true");
	        		
	        		apiClient.connect();	        		
	        	}
	        	catch (Throwable t) {
	        		t.printStackTrace();
	        	}
	        }
	    });

		// Checks once per second and leaves with 1 (connected), 2 (failed) or 3 (cancelled), as
		// set by the callbacks.
		while (connectResult == -1) {
			Utils.sleep(1000);
		}
		
		return connectResult;
	}

	/**
	 * disconnects from gpgs
	 */
	public static void disconnect() 
	{
		Logger.log("GPGS disconnect");
		
		if (isConnected()) 
		{								
			// Cleared so that a later connection failure is reported, not sent to the sign-in
			// screen.
			GpgsManager.getInstance().signInRequested = false;
			
			Activity activity = (Activity) GameContext.activity;
		    activity.runOnUiThread(new Runnable() {
		        public void run() {		        	
		        	try {
						// Signs out first, then disconnects; each step catches its own errors so a
						// failed sign-out still lets the disconnect run.
						Games.signOut(apiClient);
					}
		        	catch (Throwable t) {
		        		t.printStackTrace();
		        	}
		        	
		        	try {
		        			apiClient.disconnect();
		        	}
		        	catch (Throwable t) {
		        		t.printStackTrace();
		        	}
		        }
		    });
		}
	}

	/**
	 * checks if the api client is connected
	 * @return true if connected false otherwise
	 */
	public static boolean isConnected()
	{		
		try {
			// Any exception from the client is logged and counts as not connected.
			return (apiClient != null && apiClient.isConnected());
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		
		return false;
	}
	
	public static void submitScore(String id, long score) 
	{
		Logger.log("GPGS submitScore:" + id + ", " + score);
		
		try {
			// No connection check here; errors thrown by the library are logged and dropped.
			Games.Leaderboards.submitScore(apiClient, id, score);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * opens the google play game leaderboards screen
	 */
	public static void showLeaderboards() 
	{			
		Logger.log("GPGS showAllLeaderboards");
		
		try {
 			if (!isConnected()) {
 				// connect() blocks, so it runs on a new thread. The screen is then opened whatever
 				// connect() returned.
 				new Thread(new Runnable() {
 					public void run() {
 						try {
							connect();
							((Activity)GameContext.activity).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 100);
							Analytics.sendEvent("RIE_showAllLeaderBoards", null, false);
 						}
 						catch (Throwable t) {
 							t.printStackTrace();
 						}
 					}
 				}).start();
			}
			else 
				((Activity)GameContext.activity).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 100);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * unlocks an gpgs achievement
	 * @param id
	 */
	public static void unlockAchievement(String id)
	{
		Logger.log("GPGS unlockAchievement:" + id);
		
		try {
			Games.Achievements.unlock(apiClient, id);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * shows gpgs achievement screen
	 */
	public static void showAchievements() 
	{
		Logger.log("GPGS showAchievement");
		
		try {
			if (!isConnected()) {
 				new Thread(new Runnable() {
 					public void run() {
 						try {
							connect();
							((Activity)GameContext.activity).startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 100);
							Analytics.sendEvent("RIE_showAchivements", null, false);
 						}
 						catch (Throwable t) {
 							t.printStackTrace();
 						}
 					}
 				}).start();
			}
			else 
				((Activity)GameContext.activity).startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 100);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onCreate(Object activity) {
		
	}

	@Override
	public void onPause(Object activity) {
		
	}

	@Override
	public void onResume(Object activity) {
		
	}

	@Override
	public void onDestroy(Object activity) {
		
	}

	
	@Override
	/**
	 * used to handle gpgs reconnect requests and sign in results. 
	 */
	public void onActivityResult(int requestCode, int responseCode, Object data) 
	{
		Logger.log("GPGS onActivityResult(" + requestCode + "," + responseCode + "," + data +")");
		
		try {
			// Any request, including the screens opened with code 100, that comes back with
			// RESULT_RECONNECT_REQUIRED signs the player out.
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				disconnect();
			}
			else if (requestCode == RC_SIGN_IN) {
				signInRequested = false;
				resolving = false;
				
	        	if (responseCode == Activity.RESULT_OK) {
	        		// signInRequested is already false here, so if this retry fails,
	        		// onConnectionFailed sets connectResult to 2 and shows no second resolution.
	        		apiClient.connect();
	        	}
	        	else if (responseCode == Activity.RESULT_CANCELED) {
	        		// Bail out of the flow
	        		connectResult = 3;
	        	}
	        	else {
	        		// There was some other error. Show the error and bail out.
	        		connectResult = 2;
	        		GameUtils.showActivityResultError((Activity)GameContext.activity, requestCode, responseCode, "There was an issue with sign in.  Please try again later.");
	        	}
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override	
	public void onConnectionFailed(ConnectionResult result) 
	{
		Logger.log("GPGS onConnectionFailed:" + result.getErrorCode());
		
		// Only the first failure after connect() is resolved. When resolving is false and no
		// sign-in was asked for, the else branch reports failure at once.
		if (!resolving && signInRequested) {
			signInRequested = false;
			resolving = true;
			try {
				// A false return means no resolution could be started, so the attempt fails now.
				// Otherwise connectResult stays -1 until onActivityResult handles RC_SIGN_IN.
				if (!GameUtils.resolveConnectionFailure((Activity)GameContext.activity, apiClient, result, RC_SIGN_IN, "There was an issue with sign in.  Please try again later.")) {
					connectResult = 2;
					resolving = false;
				}
			} 
			catch (Throwable t) {
				t.printStackTrace();
			}
        }
		else if (!resolving)
			connectResult = 2;
	}

	@Override
	public void onConnected(Bundle connectionHint) 
	{
		Logger.log("GPGS onConnected");
		dataHandler.onConnected(signInCallback);
		// Set after the data handler returns, so a waiting connect() returns only once that
		// handler has run.
		connectResult = 1;
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		Logger.log("GPGS onConnectionSuspended");
		
		try {
			// The outcome of the reconnect arrives again through onConnected or
			// onConnectionFailed.
			apiClient.connect();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static GoogleApiClient getClient() {
		return apiClient;
	}
}
