/*
 * Loads and shows AppLovin rewarded (incentivized) videos for the ad manager. cacheAd waits out
 * any video still showing, resets the per-load flags and calls loadAd. loadAd posts ad creation,
 * preload and listener setup to the UI thread, then polls loading until a load callback, an
 * exception or cancelAd clears it. showAd later plays the preloaded ad with the listeners built in
 * that same runnable. Playback start marks the ad shown and notifies AdManager.listener, and
 * playback end closes it. The reward listener sends verified rewards to AdManager.rewardUser and
 * rejections to AdManager.skipVideo.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.util.Map;

public class AppLovinVideoAd extends VideoAdProvider implements AdCallbacks {
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    /**
     * Volatile because the load callbacks or cancelAd write it from another thread while loadAd's
     * loop reads it.
     */
    private volatile boolean loading;
    private boolean failed;
    /**
     * Set only by onLoaded. It alone decides what cacheAd returns and whether the provider is
     * registered.
     */
    private boolean loaded;
    /**
     * True from playback start until playback end, and a new cacheAd blocks while it is set.
     */
    private boolean showing;
    /**
     * Reset by each cacheAd, so a cancel suppresses the dismissal notice only for the ad cached in
     * that round.
     */
    private boolean cancelled = false;

    /**
     * Checks once a second and waits while a previous video is still showing, then resets the load
     * flags and calls loadAd until it returns false. It adds the provider to
     * GameContext.activityListeners and returns true only if a load callback reported success.
     */
    @Override
    public boolean cacheAd(String spot, String adUnitId) {
        // attempt counts loads. With the return test in loadAd it stays 0, because loadAd returns
        // false on its first call.
        int attempt = 0;
        log("Request received for spot " + spot);
        // While a video plays, this wait keeps loadAd from replacing incentivizedAd and the
        // listeners; the wait has no timeout.
        while (showing)
            Utils.sleep(1000);
        loading = true;
        failed = false;
        loaded = false;
        cancelled = false;
        while (loadAd(attempt)) {
            attempt++;
        }
        // Registration depends on loaded alone, so a cancel or failure leaves activityListeners
        // unchanged.
        if (loaded)
            GameContext.activityListeners.add(this);
        return loaded;

    }

    private boolean loadAd(int attempt) {
        log("Attempt to load AppLovin Video");

        loading = true;
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new incentivized ad is created for every load, replacing the one an
                    // earlier cacheAd preloaded.
                    incentivizedAd = AppLovinIncentivizedInterstitial.create((Context) GameContext.activity);
                    incentivizedAd.preload(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(com.applovin.sdk.AppLovinAd appLovinAd) {
                            onLoaded();
                            log("Rewarded Video Loaded");
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            log("Failed to load Rewarded video error code = " + errorCode);
                            onLoadFailed();
                        }
                    });

                    // The listeners are built here but attached only in showAd, and they replace
                    // those from any earlier load.
                    playbackListener = new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("Video Started");
                            onAdShown();
                        }

                        @Override
                        public void videoPlaybackEnded(com.applovin.sdk.AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                            log("Video Ended");
                            // The end of playback, not adHidden, closes the ad and sends the
                            // dismissal.
                            onAdClosed();
                        }
                    };
                    displayListener = new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("Ad Displayed");

                        }

                        @Override
                        public void adHidden(com.applovin.sdk.AppLovinAd appLovinAd) {
                            // Only logs; hiding the ad produces no call to AdManager.
                            log("Ad Dismissed");
                        }
                    };
                    clickListener = new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("Ad Click");
                        }
                    };
                    rewardListener = new AppLovinAdRewardListener() {
                        @Override
                        public void userRewardVerified(com.applovin.sdk.AppLovinAd appLovinAd, Map map) {
                            // Currency and amount are only logged, and the call to AdManager does
                            // not depend on them.
                            String currencyName = (String) map.get("currency");
                            String rewardAmountStr = (String) map.get("amount");

                            log("Rewarded " + rewardAmountStr + " " + currencyName);
                            rewardUser();
                        }

                        @Override
                        public void userOverQuota(com.applovin.sdk.AppLovinAd appLovinAd, Map map) {
                            // Over-quota, failed-validation and declined-view events only log, so
                            // AdManager hears neither a reward nor a skip for them.
                            log("Reward validation request exceeded quota with response: "
                                    + map);
                        }

                        @Override
                        public void userRewardRejected(com.applovin.sdk.AppLovinAd appLovinAd, Map map) {
                            log("Reward validation request was rejected with response: "
                                    + map);

                            // Only an explicit rejection reports a skipped video.
                            returnWithoutReward();
                        }

                        @Override
                        public void validationRequestFailed(com.applovin.sdk.AppLovinAd appLovinAd, int errorCode) {
                            log("Reward validation request failed with error code: " +
                                    errorCode);
                        }

                        @Override
                        public void userDeclinedToViewAd(com.applovin.sdk.AppLovinAd appLovinAd) {
                            log("User declined to view ad");
                        }
                    };
                } catch (Exception e) {
                    // Any exception during setup counts as a failed load, which ends the wait in
                    // the loop below.
                    onLoadFailed();
                }
            }
        });
        // Block until a load callback reports success or failure
        while (loading) {
            Utils.sleep(500);
        }

        // attempt + 1 >= 1 holds for any attempt of 0 or more, so this returns false after the
        // first load. For example, attempt 0 gives 1 >= 1.
        if (attempt + 1 >= 1 || failed || loaded) {
            return false;
        }

        return true;
    }

    private void onAdShown() {
        Logger.log("AppLovin ad shown");
        showing = true;
        notifyShown();
    }

    /**
     * Removes the provider from GameContext.activityListeners even when cancelled. Only the
     * listener notification depends on cancelled, which the next cacheAd resets.
     */
    private void onAdClosed() {
        // Cleared first so that a cacheAd blocked on showing can proceed.
        showing = false;

        GameContext.activityListeners.remove(this);

        if (!cancelled) {
            log("AdManager Listener : " + AdManager.listener);
            if (AdManager.listener != null)
                AdManager.listener.onAdDismissed();
        }
    }

    private void onLoadFailed() {
        log("AppLovinVideo ad failed to load");
        loading = false;
        failed = true;
    }

    private void onLoaded() {
        log("AppLovinVideo ad loaded");
        loading = false;
        failed = false;
        loaded = true;
    }

    private void log(String message) {
        Logger.log(" << AppLovinRewardedVideo >> " + message);
    }

    @Override
    public void showAd(String spot) {

        // Clears showing so that isShown stays false until this call's playback begins.
        showing = false;

        // If the preload has not finished, nothing is shown and no callback fires, so isShown
        // keeps returning false.
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show((Activity)GameContext.activity, rewardListener, playbackListener, displayListener, clickListener);
        }
    }

    public void rewardUser() {
        AdManager.rewardUser(this);
    }

    public void returnWithoutReward() {
        AdManager.skipVideo(this);
    }

    public void notifyShown() {
        if (AdManager.listener != null)
            AdManager.listener.onAdShown();
    }

    /**
     * Sleeps GameContext.readyCheckDelay before each read to throttle polling callers. showing is true
     * only between playback start and end.
     */
    @Override
    public boolean isShown() {
        Utils.sleep(GameContext.readyCheckDelay);
        return showing;
    }

    @Override
    public void cancelAd() {
        // While a load is pending, clearing loading and setting failed lets loadAd return. cacheAd
        // then returns false because loaded is still false.
        cancelled = true;
        loading = false;
        failed = true;
    }

    /**
     * The lifecycle hooks are empty, so this provider reacts to none of these events.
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


}
