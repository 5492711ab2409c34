/*
 * Loads and shows AppLovin interstitials for the ad manager. cacheAd posts SDK initialization,
 * dialog creation and a load request to the UI thread, then polls the loading flag every 500 ms
 * until the load listener, an exception or cancelAd clears it. The loaded ad is kept for showAd,
 * which renders it in the dialog built during that caching. Display and video-start callbacks set
 * the shared adShown flag and forward onAdShown to AdManager.listener. The hide callback ends the
 * ad through returnFromAd, which forwards onAdDismissed unless cancelAd ran.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * Interstitial provider backed by AppLovin. cacheAd blocks its caller until a load callback or
 * cancelAd ends the wait. It registers the provider in GameContext.activityListeners only on success.
 */
public class AppLovinAd extends AdProvider implements AdCallbacks {

    /**
     * Static, so every AppLovinAd shares it. init and showAd clear it, onAdShown sets it, and
     * isShown reports it.
     */
    private static boolean adShown;
    /**
     * Set by the load listener and passed to the dialog by showAd; it stays null until a load
     * succeeds.
     */
    private com.applovin.sdk.AppLovinAd loadedAd;
    /**
     * Polled by the waiting cacheAd. It is set true before the request and cleared by onAdLoaded,
     * onAdLoadFailed or cancelAd.
     */
    private boolean loading;
    /**
     * Not cleared when cacheAd starts; only onAdLoaded resets it, so it holds the latest load or
     * cancel outcome.
     */
    private boolean loadFailed;
    /**
     * Rebuilt on every cacheAd, so showAd uses the dialog and listeners from the most recent
     * caching.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;
    private boolean cancelled;

    public static void init() {
        log("init Called");
        // Clears only the shared shown flag; the per-instance loading state is left as it is.
        adShown = false;
    }

    @Override
    public boolean cacheAd(final String spot, String adUnitId) {
        // Without a network it returns false at once, before loading is set, so no UI work or wait
        // happens.
        if (!Utils.isNetworkAvailable())
            return false;
        loading = true;

        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // All SDK setup runs in this runnable on the UI thread. Any exception here
                    // reports a load failure, so the caller's wait still ends.
                    AppLovinSdk.initializeSdk((Context) GameContext.activity);

                    AppLovinSdk sdk = AppLovinSdk.getInstance((Context) GameContext.activity);

                    interstitialDialog = AppLovinInterstitialAd.create( sdk, (Activity) GameContext.activity );

                    AppLovinSdk.getInstance((Context) GameContext.activity).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
                    {

                        @Override
                        public void adReceived(com.applovin.sdk.AppLovinAd ad) {
                            log("Ad loaded" + ad);

                            // The ad is stored before the flags change, so cacheAd has loadedAd
                            // set by the time it sees loading cleared.
                            loadedAd = ad;
                            onAdLoaded();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            log("Ad failed to load with error code = " + errorCode);
                            onAdLoadFailed();
                        }

                    } );

                    // This display listener and the video playback listener below both call
                    // onAdShown, so a video interstitial can send onAdShown to the listener twice.
                    interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("AppLovin Ad displayed");
                            onAdShown();
                        }

                        @Override
                        public void adHidden(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("AppLovin Ad Closed");
                            onAdClosed();

                        }
                    });

                    interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("AppLovin video interstitial Ad displayed");

                            onAdShown();
                        }

                        @Override
                        public void videoPlaybackEnded(com.applovin.sdk.AppLovinAd appLovinAd, double percentViewed, boolean isFullyWatched) {
                            // Only logs. The close is reported by adHidden, not by the end of
                            // playback.
                            log("AppLovin video interstitial Ad Ended");

                        }
                    });
                } catch(Exception e) {
                    onAdLoadFailed();
                    log("Some error occured while caching");
                }


            }
        });

        // Block until a load callback reports success or failure
        while (loading)
        {
            // Each pass sleeps 500 ms. A load answered 1.2 s after the request is therefore seen
            // at the check after 1.5 s.
            Utils.sleep(500);
        }

        if (loadFailed)
            return false;

        // Registered only after a successful load; returnFromAd removes it when the ad is hidden.
        GameContext.activityListeners.add(this);
        return true;

    }

    private void onAdClosed() {
        Logger.log("AppLovin ad closed");

        returnFromAd();
    }

    public void onAdShown()
    {
        Logger.log("AppLovin ad shown");
        // Set on either display or video start, and both paths also notify AdManager.listener.
        adShown = true;
        notifyShown();
    }

    private void onAdLoaded()
    {
        Logger.log("AppLovin ad loaded");
        loading = false;
        loadFailed = false;
    }

    private void onAdLoadFailed()
    {
        Logger.log("AppLovin ad failed to load");
        loading = false;
        loadFailed = true;
    }

    @Override
    public void showAd(String spot) {
        // Cleared first so that isShown reports only the display started by this call, not an
        // earlier one.
        adShown = false;

        // Runs on the caller's thread with the ad from the last successful cacheAd.
        interstitialDialog.showAndRender(loadedAd);
    }

    /**
     * cancelled is never reset in this class, so after one cancelAd no later close reaches
     * AdManager.listener. The provider still leaves GameContext.activityListeners.
     */
    public void returnFromAd()
    {
        GameContext.activityListeners.remove(this);

        if (!cancelled)
            if (AdManager.listener != null)
                AdManager.listener.onAdDismissed();
    }

    public void notifyShown() {
        if (AdManager.listener != null)
            AdManager.listener.onAdShown();
    }

    /**
     * Sleeps GameContext.readyCheckDelay before each read, so a caller polling in a loop is throttled.
     */
    @Override
    public boolean isShown() {

        Utils.sleep(GameContext.readyCheckDelay);

        return adShown;
    }

    @Override
    public void cancelAd() {
        // Clearing loading while setting loadFailed makes a blocked cacheAd return false at its
        // next check. cancelled also stops dismissal notices.
        cancelled = true;
        loading = false;
        loadFailed = true;
    }

    /**
     * The lifecycle hooks are empty, so this provider reacts to no pause, resume, back, destroy or
     * activity-result event.
     */
    @Override
    public void onPause(Object activity) {
    }

    @Override
    public void onResume(Object activity) {
    }

    @Override
    public void onBackKey(Object activity) {
    }

    @Override
    public void onDestroy(Object activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    private static void log(String message) {
        Logger.log("<< AppLovin >> " + message);
    }
}
