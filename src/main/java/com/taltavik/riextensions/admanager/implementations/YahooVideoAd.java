package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * Flurry interstitial video ad. cacheAd blocks until a fetch or an error, and a completed video
 * grants the reward.
 */
public class YahooVideoAd extends VideoAdProvider implements AdCallbacks
{
    /**
     * Set by listener callbacks or cancelAd, and polled by cacheAd.
     */
    private volatile boolean loading;
    private boolean failed;
    private FlurryAdInterstitial interstitialAd;
    /**
     * True from onDisplay until the ad is closed or clicked.
     */
    private boolean shown;
    /**
     * Set by cancelAd. It keeps a later close from reaching the listener.
     */
    private boolean destroyed;
    private static void log(String msg) {
        Logger.log("<<YahooVideoAd>> " + msg);
    }

    public static void init() {
        log("init()");
    }
    public void grantReward()
    {
        AdManager.rewardUser(this);
    }
    FlurryAdInterstitialListener interstitialListener;
    /**
     * Only unitId is passed to Flurry. This blocks in 500 ms steps until onFetched, onError or
     * cancelAd clears loading, and otherwise never returns.
     */
    @Override
    public boolean cacheAd(String spot, String unitId)
    {
        // fetch AD
        loading = true;
        ((Activity)GameContext.activity).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A constructor or fetch exception counts as a failed load, so the wait below
                // still ends.
                try
                {
                    interstitialAd = new FlurryAdInterstitial((Context) (GameContext.activity), unitId);
                    interstitialListener = new FlurryAdInterstitialListener() {
                        @Override
                        public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad was fetched
                            log("Ad loaded = "+flurryAdInterstitial);
                            onAdFetched();
                        }

                        @Override
                        public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad was displayed
                            log("on Ad display");
                            onAdShown();
                        }

                        @Override
                        public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad was closed
                            log("Ad Closed = "+flurryAdInterstitial);
                            onAdClosed();
                        }

                        @Override
                        public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad was clicked
                            onAdClicked();
                        }

                        @Override
                        public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad will close the application
                            //no action required
                            log("on app exit");
                        }

                        @Override
                        public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {
                            //the ad was rendered
                            //no action required
                            log("Ad Rendered = "+flurryAdInterstitial);
                        }

                        @Override
                        public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
                            //the interstitial video ad has been completed
                            log("reward user");
                            // The reward depends only on video completion, not on how the ad is
                            // closed.
                            grantReward();
                        }

                        @Override
                        public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
                            //an error has occurred
                            log("Error occured = "+flurryAdErrorType+" and i = "+errorCode);
                            onLoadFailed();
                        }
                    };
                    interstitialAd.setListener(interstitialListener);
                    interstitialAd.fetchAd();
                }catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        });
        while(loading){
            Utils.sleep(500);
        }
        if(failed) {
            return false;
        }else
        {
            // Added only on success. It is removed again when the ad closes or is clicked.
            GameContext.activityListeners.add(this);
            return true;
        }
    }

    /** the ad had been clicked  Callback */
    private void onAdClicked() {
        log("ad clicked");
        // A click is handled as a close: shown clears, the ad leaves
        // GameContext.activityListeners and onAdClosed fires.
        onAdClosed();
    }

    private void onLoadFailed() {
        failed = true;
        loading = false;
    }
    /** the ad has been closed  Callback */
    private void onAdClosed() {
        shown = false;

        // Removed even when destroyed. Only the listener call is suppressed.
        GameContext.activityListeners.remove(this);
        if(!destroyed)
        {
            log("AdManager Listener : "+ AdManager.listener);
            if(AdManager.listener!= null) {
                AdManager.listener.onAdDismissed();
            }
        }
    }
    /** the ad had been displayed Callback */
    private void onAdShown() {
        shown = true;
        notifyAdDisplayed();
    }

    public void notifyAdDisplayed() {
        if (AdManager.listener!=null) {
            AdManager.listener.onAdShown();
        }
    }

    private void onAdFetched() {
        loading = false;
        failed = false;
    }

    @Override
    public void showAd(String spot)
    {
        // Reset here. onDisplay sets it back to true.
        shown = false;
        // interstitialAd is null until cacheAd has run on the UI thread.
        interstitialAd.displayAd();
    }

    @Override
    public boolean isShown() {
        // Every poll also posts GameContext.pendingTask to the main thread.
        Utils.runOnUiThread(GameContext.pendingTask);
        Utils.sleep(GameContext.readyCheckDelay);
        return shown;
    }

    @Override
    public void cancelAd() {
        // Clears loading with failed set, so a waiting cacheAd returns false.
        destroyed = true;
        failed = true;
        loading = false;
    }

    @Override
    public void onCreate(Object activity)
    {
    }

    @Override
    public void onPause(Object activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onResume(Object activity) {
        
    }

    @Override
    public void onDestroy(Object activity)
    {
        // Null before the first load.
        if(interstitialAd!=null)
        {
            interstitialAd.destroy();
        }
    }

}
