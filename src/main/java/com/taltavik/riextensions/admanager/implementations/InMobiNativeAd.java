/*
 * Loads an InMobi native ad, turns its content into downloaded asset files and reports them to
 * AdManager.listener. Creation of the listener and the InMobiNative object is posted to the UI
 * thread while the caller polls the shared loading flag. The listener callbacks write loading and
 * failed. The fetch callback starts a worker thread that fills adJson and imageFile. show,
 * setPosition and hide then place wrapperView and adView in GameContext.rootLayout.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad provider. cacheAd blocks until onAdLoadSucceeded, onAdLoadFailed or onAdFetchFailed.
 * The image event is sent separately, from the fetch-success callback.
 */
public class InMobiNativeAd extends NativeAdProvider {
	
	InMobiNative nativeAd;
	InMobiNative.NativeAdListener listener;
	JSONObject adJson;
    /**
     * Volatile because the UI-thread callbacks write it while the thread in cacheAd polls it.
     */
    private volatile boolean loading;// currently loading an ad
    private RelativeLayout wrapperView;
    private RelativeLayout adView;
    private boolean failed;// last ad load attempt failed
    /**
     * Written by the download thread and handed to the listener under "image".
     */
    File imageFile;
	
	/**
	 * Lets the anonymous Runnable pass this provider under "AdClass", where a plain this would
	 * name the Runnable.
	 */
	final InMobiNativeAd self = this;

	static void log(String log){
		Logger.log("<<InMobiNativeAd>> "+log);
	}
	
	@Override
	public boolean cacheAd(final String spot, final String adUnitId) {

		// Set before posting to the UI thread, so the poll loop below cannot exit before any
		// callback has run.
		loading = true;
        
		((Activity)GameContext.activity).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				listener = new InMobiNative.NativeAdListener() {
					
					@Override
					public void onAdSubmitted(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdFullScreenWillDisplay(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdFullScreenDisplayed(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdFullScreenDismissed(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdClicked(InMobiNative ad, Map<Object, Object> params) {
						
					}
					
					@Override
					public void onAdAvailable(InMobiNative ad) {
						
					}
					
					@Override
					public void onUserLeftApplication(InMobiNative ad) {
						
					}
					
					// This does not clear loading. The image event may therefore arrive before or
					// after cacheAd returns.
					@Override
					public void onAdFetchSuccessful(final InMobiNative ad) {
						log("Ad fetched");
						
						// parse the ad content and download its image off the UI thread
						new Thread(new Runnable() {
							
							String title;
							String imageUrl;
							
							@Override
							public void run() {
								
								try {
									// getAdContent is cast to String. On a JSONException the
									// fields parsed so far stay set and the rest stay null. For
									// example, a missing "image_xhdpi" keeps title but leaves
									// imageUrl null, so no download happens and the event carries
									// only "AdClass".
									adJson = new JSONObject((String)(ad.getAdContent()));
									title = adJson.getString("title");
									imageUrl = adJson.getJSONObject("image_xhdpi").getString("url");
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								EventParams event = new EventParams();
								
								if(imageUrl != null ){
									
									// The same fixed file name is used for every ad, so each
									// download overwrites the previous image.
									imageFile = new File(AssetPaths.getPath("inmobiNativeAdAssets")+"/image.png");
									log("Downloading image");
									// "image" is put in the event only when the download reports
									// success. The event is sent either way.
									if(Utils.downloadFile(imageUrl, AssetPaths.getPath("inmobiNativeAdAssets")+"/image.png"))
										event.put("image", imageFile);
									else 
										log("unable to download ad image");
									
								}
								
								event.put("AdClass", self);
								
								notifyListener(event);
							}
						}).start();
					}
					
					@Override
					public void onAdImpression(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdFetchFailed(InMobiNative ad, InMobiAdRequestStatus status) {
						// A fetch failure ends the wait in cacheAd just as a load failure does.
						failed = true;
						loading = false;
					}
					
					@Override
					public void onMediaPlaybackComplete(InMobiNative ad) {
						
					}
					
					@Override
					public void onAdLoadSucceeded(InMobiNative ad) {
						log("Ad Loded");
						loading = false;
						failed = false;
					}
					
					@Override
					public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
						failed = true;
						loading = false;
					}
				};
				
				// adUnitId must parse as a long.
				nativeAd = new InMobiNative((Activity)GameContext.activity, Long.parseLong(adUnitId), listener);
				
				nativeAd.load();
			}
		});
		
		// wait until the load callbacks arrive
		while(loading)
			Utils.sleep(500);
		
		// True only if the last callback to run before loading cleared was onAdLoadSucceeded.
		return !failed;
	}

	@Override
	public void showAd(String spot) {

	}

	@Override
	public boolean isShown() { 
		// Always true, whatever has been displayed.
		return true;
	}

	@Override
	public void cancelAd() { 
	}

	public void notifyListener(EventParams event){
		if(AdManager.listener!=null){
			log("called native ad listener by InMobi");
			AdManager.listener.onAdEvent(event);
		}
	}

	@Override
	public void hide() {
		
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if (wrapperView != null && GameContext.rootLayout != null){
					
					wrapperView.removeAllViews();
					((RelativeLayout)GameContext.rootLayout).removeView(wrapperView);
				}
			}
		});
		
	}

	@Override
	public void show(float height, float width, float x, float y) {

		log("<< Native Ad >> Showing ad for InMobi");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		// Nothing happens while adView is null.
		if (adView != null){
			adView.setLayoutParams(params);
			wrapperView.removeAllViews();
			wrapperView.addView(adView);
			
			// Acts as a toggle. If wrapperView is not on screen it is added to rootLayout; if it
			// is already showing, the same call removes it. So two calls in a row add and then
			// remove.
			if(!wrapperView.isShown()) ((RelativeLayout)GameContext.rootLayout).addView(wrapperView);
			else ((RelativeLayout)GameContext.rootLayout).removeView(wrapperView);
		}

	}

	@Override
	public void setPosition(float x, float y) {
		
		// Does nothing while adView is null, as show does.
		if (adView != null){
			adView.setX(x);
			adView.setY(y);
		}

		// The wrapper always spans the full screen, while x and y place adView inside it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenHeight());

		if(wrapperView != null){
			wrapperView.setLayoutParams(lp);
		}
	
	}
}
