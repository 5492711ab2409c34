package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Native ad provider. cacheAd blocks until the load callback. On success it builds the ad view on
 * the UI thread and downloads the image and icon on a background thread. It then passes the files,
 * with itself under "AdClass", to AdManager.listener.
 */
public class FacebookNativeAd extends NativeAdProvider {
	
	/**
	 * Static, so it is shared by every instance. It is reset by init() and by each successful
	 * load, and set on click.
	 */
	public static boolean clicked;
	private NativeAd nativeAd;
	
	private boolean loading;// currently loading an ad
	private boolean failed;// last ad load attempt failed
	private File iconFile;
	private File imageFile;
	private RelativeLayout wrapperView;
	private RelativeLayout adView;
	private RelativeLayout adContainer;
	private String assetDirName = "fbNativeAssets";// dir where all assets of last ad will be stored
	
	/**
	 * Outer instance captured for the anonymous Runnable, sent as "AdClass".
	 */
	private final FacebookNativeAd self = this;
	
	public static void init(){
		
		log("Facebook Native ad init");
		clicked = false;
	
	}
	
	/**
	 * Does nothing when no AdManager listener is set.
	 */
	public void notifyListener(EventParams event){
		if(AdManager.listener!=null){
			log("called native ad listener by Fb");
			AdManager.listener.onAdEvent(event);
		}
	}
	
	public void onReturnFromAd(){
		log("calling on return from native ads fb ");
		if(AdManager.listener!=null){
			log("on Return from native ads called by fb");
			AdManager.listener.onAdRefresh();
		}
	}
	
	@Override
	public boolean cacheAd(final String spot, final String adUnitId){
		
		loading = true;
		
		((Activity)GameContext.activity).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				nativeAd = new NativeAd((Context)GameContext.activity, adUnitId);
				
				nativeAd.setAdListener(new AdListener() {
					
					@Override
					public void onLoggingImpression(Ad ad) {
						
					}
					
					@Override
					public void onError(Ad ad, AdError error) {
						
						onLoadFailed();
						log("Ad failed to load error : "+ error.getErrorMessage());
						
					}
					
					@Override
					public void onAdLoaded(Ad ad) {
						
						log("ad loaded");
						
						clicked = false;
						
						// Starts the asset thread and then inflates the view on this UI thread.
						// Only after that is the load marked successful, so the containers exist
						// before cacheAd returns true.
						downloadAssets();
						
						onLoadSucceeded();
					}
					
					@Override
					public void onAdClicked(Ad ad) {

						clicked = true;
						
						// A click is reported to the listener as a return from the ad.
						onReturnFromAd();
						
					}
				});
				
				nativeAd.loadAd();
			}
		});
		
		// wait until the load callbacks arrive
		while(loading)
			Utils.sleep(500);
		
		return !failed;
	}
	
	private void onLoadFailed(){
		loading = false;
		failed = true;
	}
	
	private void onLoadSucceeded(){
		loading = false;
		failed = false;
	}
	
	private void downloadAssets(){
		try {
			
			// The listener event comes from this thread, not the UI thread, and may arrive after
			// cacheAd has returned.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					EventParams event = new EventParams();
					
					log("Preparing assets to load");
					
					String iconUrl = nativeAd.getAdIcon().getUrl();
					String adImageUrl = nativeAd.getAdCoverImage().getUrl();
					
					// A null URL or a failed download leaves that key out of the event; the event
					// is still sent.
					if(adImageUrl != null ){
						
						// Each ad overwrites the same fixed file names in one directory.
						imageFile = new File(AssetPaths.getPath(assetDirName)+"/image.png");
						log("Downloading image");
						if(Utils.downloadFile(adImageUrl, AssetPaths.getPath(assetDirName)+"/image.png"))
							event.put("image", imageFile);
						else 
							log("unable to download ad image");
						
					}
					
					if(iconUrl!=null){
						
						iconFile = new File(AssetPaths.getPath(assetDirName)+"/icon.png");
						log("Downloading icon");
						
						if(Utils.downloadFile(iconUrl, AssetPaths.getPath(assetDirName)+"/icon.png"))
							event.put("icon", iconFile);
						else 
							log("unable to download ad icon");
					}
					
					// Always present, even when neither file was downloaded.
					event.put("AdClass", self);
					
					notifyListener(event);
				}
			}).start();
			
		} catch (Exception e) {
			
			log("error loading assets ");
			// Only a failure to start the thread reaches here; download errors stay inside the
			// thread.
			onLoadFailed();
		}
		
		inflateAdView(nativeAd);
	}
	
	/**
	 * Builds wrapper (final layout) -> native_ad_container -> adview_fb. The tree is attached to
	 * the root layout only in show.
	 */
	private void inflateAdView(NativeAd fb){
		
		log("nativeAdContainer "+ adContainer);
		
		LayoutInflater mInflater = LayoutInflater.from((Context)GameContext.activity);
		wrapperView = new RelativeLayout((Context)GameContext.activity);
		
		// Inflate Final View in the wrapper
		wrapperView = (RelativeLayout) mInflater.inflate(R.layout.fb_adview_final, null);
		
		// get container from final view
		adContainer = (RelativeLayout) wrapperView.findViewById(R.id.native_ad_container);
		
		log("nativeAdContainer  set"+ adContainer);
		log("adView "+ adView);
		// Inflate ad view in container
		adView = (RelativeLayout) mInflater.inflate(R.layout.adview_fb, adContainer, false);
		
		log("adView set "+ adView);
		
		log("Adding adview to container");
		
		// adding adview to container. add wrapper view to root layout when showing ad.
		adContainer.addView(adView);

		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.native_ad_image);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
		Typeface tf = Typeface.createFromAsset(((Context)GameContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
		nativeAdTitle.setText(fb.getAdTitle());
		nativeAdCallToAction.setText(fb.getAdCallToAction());
		nativeAdTitle.setTypeface(tf);
		nativeAdCallToAction.setTypeface(tf);
		
		NativeAd.downloadAndDisplayImage(fb.getAdCoverImage(), nativeAdImage);
	
		
		// ad choices view
		LinearLayout choicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
		AdChoicesView choicesView = new AdChoicesView((Context)GameContext.activity, fb, true);
		choicesContainer.addView(choicesView);
		
		// Only the title and call-to-action are registered as clickable; the image and choices
		// view are not.
		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		
		// Register view for interaction with views that can be clicked to the nativeAd object
		fb.registerViewForInteraction(adContainer, clickableViews);
	}
	
	private static void log(String log){
		Logger.log("<<FbNativeAd>> "+log);
	}

	@Override
	public void showAd(String spot) { 
		
	}

	/**
	 * Always true, whatever the load state.
	 */
	@Override
	public boolean isShown() { 
		return true;
	}

	@Override
	public void cancelAd() { 
		
	}

	@Override
	public void show(float height, float width, float x, float y) {
		log("<< Native Ad >> Showing ad for facebook");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		// Does nothing until a successful load has inflated the container.
		if (adContainer != null){
			
			adContainer.setLayoutParams(params);
			// Afterwards the wrapper holds only adContainer.
			wrapperView.removeAllViews();
			wrapperView.addView(adContainer);
			
			// Works as a toggle: a call while the wrapper is visible removes it instead of adding
			// it.
			if(!wrapperView.isShown()) ((RelativeLayout)GameContext.rootLayout).addView(wrapperView);
			else ((RelativeLayout)GameContext.rootLayout).removeView(wrapperView);
		}
	}

	@Override
	public void setPosition(float x, float y) {
		
		// Needs a prior successful load; adContainer is assigned only in inflateAdView.
		adContainer.setX(x);
		adContainer.setY(y);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenHeight());

		if(wrapperView != null){
			wrapperView.setLayoutParams(lp);
		}
	
	}

	@Override
	public void hide() {

		// Posted to the main thread, so it can be called from any thread; removal happens later.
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
}
