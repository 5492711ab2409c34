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
						public void onAdWillDisplay(InMobiInterstitial arg0) {
							log("Ad Will Displayed");
						}
						
						@Override
						public void onAdSubmitted(InMobiInterstitial arg0) {
							log("AD submitted");
						}
						
						@Override
						public void onAdReceived(InMobiInterstitial arg0) {
							log("Ad Received");
						}
						
						@Override
						public void onAdDisplayed(InMobiInterstitial arg0) {
							log("Ad displayed");
							// Only this callback sets shown. Dismissal leaves it set; showAd
							// resets it.
							shown = true;
						}
						
						@Override
						public void onAdDismissed(InMobiInterstitial arg0) {
							log("on Ad Dismissed");
						}
						
						@Override
						public void onAdFetchFailed(InMobiInterstitial arg0, InMobiAdRequestStatus inMobiAdRequestStatus) {
							log("On Add Fetch failed");
							// Only fetch failure ends the load as failed; onAdLoadFailed just
							// logs.
							onLoadFailed();
						}

						@Override
						public void onAdAvailable(InMobiInterstitial arg0) {
							log("On Ad available");
						}

						@Override
						public void onAdFetchSuccessful(InMobiInterstitial arg0, InMobiAdMetaInfo arg1) {
							log("Ad loaded successfully");
							// Only fetch success ends the load; onAdLoadSucceeded just logs.
							loading = false;
							failed = false;
						}
						
						@Override
						public void onAdLoadSucceeded(InMobiInterstitial arg0) {
							log("Ad Load Succeeded");
						}
						
						@Override
						public void onAdLoadFailed(InMobiInterstitial arg0) {
							log("Ad Load failed");
						}
						@Override
						public void onAdWillDisplay(InMobiInterstitial arg0, JSONObject arg1) {
							log("Ad will display");
							
						}
						
						@Override
						public void onAdUserInitiatedDismiss(InMobiInterstitial arg0, JSONObject arg1) {
							log("Ad user dismissed");
					
						}
						
						@Override
						public void onAdUserInitiatedAction(InMobiInterstitial arg0, JSONObject arg1) {
							log("User Initiated Ad");
						}
						
						@Override
						public void onAdRewardActionCompleted(InMobiInterstitial arg0, Map<Object, Object> arg1) {
							log("Ad Reward action completed");
							
						
						}
						
						@Override
						public void onAdInteraction(InMobiInterstitial arg0, Map<Object, Object> arg1) {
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
