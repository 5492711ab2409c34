package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * Interstitial provider. cacheAd blocks the calling thread until the SDK reports load success or
 * error, or until cancelAd() clears loading.
 */
public class FacebookAd extends AdProvider implements InterstitialAdListener{
	
	private InterstitialAd interstitialAd;
	private volatile boolean loading=false;
	private boolean failed = false;
	private boolean shown = false;
	private boolean closed = false;
	
	public static void init(){
		Logger.log("facebook init");
	}
	
	@Override
	public boolean cacheAd(final String spot, final String adUnitId) {
		loading = true;
		
		// Without a "facebook_" config entry for this spot, nothing is posted to the UI
		// thread and the load fails at once.
		if(GameContext.settings.get("facebook_"+spot)==null){
			Logger.log("facebook spot id not found");
			return false;
		}
		
		((Activity)GameContext.activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					interstitialAd = new InterstitialAd((Activity)GameContext.activity, adUnitId);
					interstitialAd.setAdListener(FacebookAd.this);
                    AdSettings.addTestDevice("db78625b0446c35f4f18c059776f6b81"); 
                    AdSettings.addTestDevice("5cffaf59a65f92d91105a0961d53c832"); 
					interstitialAd.loadAd();
					
				}catch(Exception e){
					onAdFailed();
				}
			}
		});
		
		// wait until the ad object is created on the UI thread
		while(interstitialAd==null && loading)
			Utils.sleep(500);
		
		// The first wait ends once an ad object exists, or once a failure or abort has cleared
		// loading. The listener is attached on the UI thread before loadAd() starts, so no callback
		// of the new ad is missed.
		
		// wait until the load callbacks arrive
		while(loading)
			Utils.sleep(500);
		
		// True only if the last callback before loading cleared was a load success.
		return !failed;
	}
	
	@Override
	public void showAd(String spot) {
		// Reset before showing, so isShown reports only a display that follows this call.
		shown = false;
		interstitialAd.show();
	}

	/**
	 * Suppressed after cancelAd(), which sets closed.
	 */
	public void notifyClosed() {
		if(!closed && AdManager.listener!=null)
			AdManager.listener.onAdDismissed();
	}

	public void notifyShown(){
		if(AdManager.listener!=null)
			AdManager.listener.onAdShown();
	}
	
	@Override
	public boolean isShown() {
		// Each call sleeps one poll interval, so a caller polling in a loop is paced by it.
		Utils.sleep(GameContext.readyCheckDelay);
		return shown;
	}
	
	@Override
	public void cancelAd() {
		// Clearing loading makes a blocked cacheAd return, and failed makes it return false.
		closed = true;
		failed = true;
		loading = false;
		
	}

	private void onAdShown() {
		Logger.log("facebook ad shown");
		shown = true;
		notifyShown();
	}
	
	private void onAdClosed() {
		Logger.log("facebook ad closed");
		notifyClosed();
	}
	
	private void onAdFailed() {
		Logger.log("facebook ad failed to load");
		failed = true;
		loading = false;
	}
	
	private void onLoaded() {
		Logger.log("facebook ad loaded");
		loading = false;
		failed = false;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		onAdShown();
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		onAdClosed();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		onAdFailed();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		onLoaded();
	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	
}
