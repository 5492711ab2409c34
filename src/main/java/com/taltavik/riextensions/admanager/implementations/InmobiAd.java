package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiAdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Interstitial provider. cacheAd blocks until fetch success or failure. A successful load adds this
 * instance to GameContext.activityListeners.
 */
public class InmobiAd extends AdProvider implements AdCallbacks{
	
	private volatile boolean loading;// currently loading an ad
	private boolean failed;// last ad load attempt failed
	private boolean shown;// whether ad is currently shown
	private boolean closed;// loading was aborted
	
	
	private InMobiInterstitial interstitial;
	InMobiInterstitial.InterstitialAdListener2 listener;
	
	/**
	 * Static and shared by instances. onStop clears it, so the next cacheAd runs SDK init again.
	 */
	private static boolean initialized = false;
	
	/**
	 * A direct call bypasses the initialized flag.
	 */
	public static void init(){
		
		log("init Called");
		
		InMobiSdk.init((Context)GameContext.activity, (String)GameContext.settings.get("InMobi_key"));
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		
	}

	private static void log(String log){
		Logger.log("<<InMobi>> "+log);
	}

	@Override
	public boolean cacheAd(final String spot, final String adUnitId) {
		
		loading = true;

		((Activity)GameContext.activity).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
					
					if(!initialized){// to prevent initializing again
						
						init();
						
						initialized = true;
					}
					
					listener = new InMobiInterstitial.InterstitialAdListener2() {
						
						@Override
						public void onAdWillDisplay(InMobiInterstitial ad) {
							log("Ad Will Displayed");
						}
						
						@Override
						public void onAdSubmitted(InMobiInterstitial ad) {
							log("AD submitted");
						}
						
						@Override
						public void onAdReceived(InMobiInterstitial ad) {
							log("Ad Received");
						}
						
						@Override
						public void onAdDisplayed(InMobiInterstitial ad) {
							log("Ad displayed");
							// Only this callback sets shown. Dismissal leaves it set; showAd
							// resets it.
							shown = true;
						}
						
						@Override
						public void onAdDismissed(InMobiInterstitial ad) {
							log("on Ad Dismissed");
						}
						
						@Override
						public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus inMobiAdRequestStatus) {
							log("On Add Fetch failed");
							// Only fetch failure ends the load as failed; onAdLoadFailed just
							// logs.
							onLoadFailed();
						}

						@Override
						public void onAdAvailable(InMobiInterstitial ad) {
							log("On Ad available");
						}

						@Override
						public void onAdFetchSuccessful(InMobiInterstitial ad, InMobiAdMetaInfo info) {
							log("Ad loaded successfully");
							// Only fetch success ends the load; onAdLoadSucceeded just logs.
							loading = false;
							failed = false;
						}
						
						@Override
						public void onAdLoadSucceeded(InMobiInterstitial ad) {
							log("Ad Load Succeeded");
						}
						
						@Override
						public void onAdLoadFailed(InMobiInterstitial ad) {
							log("Ad Load failed");
						}
						@Override
						public void onAdWillDisplay(InMobiInterstitial ad, JSONObject params) {
							log("Ad will display");
							
						}
						
						@Override
						public void onAdUserInitiatedDismiss(InMobiInterstitial ad, JSONObject params) {
							log("Ad user dismissed");
					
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
						public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
							log("On Ad interaction");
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

		GameContext.activityListeners.add(this);
		
		return true;
	}
	
	private void onLoadFailed(){
		failed = true;
		loading = false;
	}

	
	@Override
	public void showAd(String spot) {
		// Reset before showing, so isShown waits for onAdDisplayed from this show.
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
		closed = true;
		failed = true;
		loading = false;	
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
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		
		
	}

	@Override
	public void onStop(Object activity) {
		// Forces the SDK init to run again on the next load.
		initialized = false;
	}

}
