package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiAdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Video interstitial provider. cacheAd blocks until fetch success or failure. A successful load
 * adds this instance to GameContext.activityListeners.
 */
public class InMobiVideoAd extends VideoAdProvider implements AdCallbacks{
	
	private boolean loading;// currently loading an ad
	private boolean failed;// last ad load attempt failed
	private boolean shown;// whether ad is currently shown
	private boolean closed;// loading was aborted
	
	private InMobiInterstitial interstitial;
	InMobiInterstitial.InterstitialAdListener2 listener;
	
	/**
	 * Static, so the SDK init runs once per process for this class. This flag is separate from
	 * InmobiAd's.
	 */
	private static boolean initialized = false;
	
	private  static void log(String log){
		Logger.log("<<InMobiVideoAd>> "+log);
	}
	
	/**
	 * Reads "InMobi_key" from GameContext.settings and sets the SDK log level to DEBUG.
	 */
	public static void init(){
		
		log("init()");
		InMobiSdk.init((Context)GameContext.activity, (String)GameContext.settings.get("InMobi_key"));
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		
	}

	@Override
	public boolean cacheAd(final String spot, final String adUnitId) {
		
		loading = true;

		((Activity)GameContext.activity).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
					
					// The flag is read and set only on the UI thread.
					if(!initialized){// to prevent initializing again
						
						init();
						
						initialized = true;
					}
					
					listener = new InMobiInterstitial.InterstitialAdListener2() {
						
						@Override
						public void onAdWillDisplay(InMobiInterstitial ad) {
							log("Ad Will Display");
						}
						
						@Override
						public void onAdSubmitted(InMobiInterstitial ad) {
							log("AD submitted");
							// Submission also counts as shown, as does onAdDisplayed.
							shown = true;
						}
						
						@Override
						public void onAdFetchSuccessful(InMobiInterstitial ad, InMobiAdMetaInfo info) {
							log("Ad loaded successfully");
							// Only fetch success ends the load; other success-like callbacks just
							// log.
							loading = false;
							failed = false;
						}
						@Override
						public void onAdWillDisplay(InMobiInterstitial ad, JSONObject params) {
							log("Ad will display");
							
						}
						
						@Override
						public void onAdUserInitiatedDismiss(InMobiInterstitial ad, JSONObject params) {
							log("Ad user dismissed");
							shown = false;
					
						}
						
						@Override
						public void onAdUserInitiatedAction(InMobiInterstitial ad, JSONObject params) {
							log("User Initiated Ad");
						}
						
						@Override
						public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
							log("Ad Reward action completed");
							
						
						}
						
						@Override
						public void onAdDisplayed(InMobiInterstitial ad) {
							log("Ad Displayed");
							shown = true;
						}
						
						@Override
						public void onAdDismissed(InMobiInterstitial ad) {
							log("Ad Dismissed");
							shown = false;
						}
						
						@Override
						public void onAdDisplayFailed(InMobiInterstitial ad) {
							log("Ad Display failed");
						}
						
						@Override
						public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
							log("On Ad interaction");
						}
						
						@Override
						public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
							onLoadFailed();
						}
					};

					// adUnitId must parse as a long; a parse failure is caught below and becomes a
					// load failure.
					interstitial = new InMobiInterstitial((Activity)GameContext.activity, Long.parseLong(adUnitId), listener);
					interstitial.load();

				} catch (Exception e) {
					e.printStackTrace();
					onLoadFailed();
				}

			}
		});
		
		// wait until the load callbacks arrive
		while(loading) 
			Utils.sleep(500);
		
		if(failed) 
			return false;

		// Only successful loads are queued.
		GameContext.activityListeners.add(this);
		return true;
	}
	
	private void onLoadFailed(){
		loading = false;
		failed = true;
	}

	@Override
	public void showAd(String spot) {
		// Resets shown. isShown then turns true once the SDK calls onAdSubmitted or
		// onAdDisplayed.
		shown = false;
		interstitial.show();
	}
	
	@Override
	public boolean isShown(){
		// Each call sleeps one poll interval, which paces polling callers.
		Utils.sleep(GameContext.readyCheckDelay);
		return shown;
	}

	@Override
	public void cancelAd() {
		// Ends a blocked cacheAd with a false result.
		closed = true;
		loading = false;
		failed = true;	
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
	public void onStop(Object activity) {
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		
		
	}
}
