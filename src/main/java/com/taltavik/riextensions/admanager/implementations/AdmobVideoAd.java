/*
 * Loads and shows AdMob rewarded videos for AdManager. cacheAd blocks its caller. It first waits
 * for any showing ad to close, then calls loadVideo for up to three attempts. Each attempt posts
 * SDK setup and the load request to the UI thread and polls the loading flag, which the listener
 * callbacks clear. The result of an attempt is read from the failed and loaded flags. When the
 * video closes, AdManager is told the ad was dismissed and, if no reward was granted, releaseSlot
 * is called. The static instance is what the SDK and the activity listeners talk to.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

public class AdmobVideoAd extends VideoAdProvider implements RewardedVideoAdListener, AdCallbacks {

    /**
     * Static, so it spans instances. onOpened sets it, while showAd and onRewardedVideoAdClosed
     * clear it, and cacheAd waits while it is true.
     */
    private static boolean adShowing = false;
    /**
     * Holds the most recently constructed object.
     */
    private static AdmobVideoAd instance;
    private RewardedVideoAd rewardedAd;
    private boolean loading = false;
    private boolean failed = false;
    private boolean loaded = false;
    /**
     * Set only by cancelAd. Once set, onRewardedVideoAdClosed stops telling the listener the ad
     * was dismissed.
     */
    private boolean skipNotify = false;
    /**
     * Reset when each video loads and set by onRewarded. At close it decides whether the slot is
     * released.
     */
    private boolean rewarded = false;

    public AdmobVideoAd() {
        instance = this;
    }

    /**
     * When no instance exists this constructs one, and the constructor stores it, so later calls
     * return that same object.
     */
    public static AdmobVideoAd getInstance() {
        if (instance == null) {
            return new AdmobVideoAd();
        }
        return instance;

    }

    public static void init() {
        log("admobVideo init");

    }

    /**
     * The spot is only logged. The ad unit must also be present in GameContext.settings, or the
     * call returns false without loading.
     */
    @Override
    public boolean cacheAd(String spot, String adUnitId) {
        log("Request received for spot " + spot);

        if (GameContext.settings.get("admobVideo_unitID") == null) {
            log("admobVideo_unitID not found");
            return false;
        }

        while (adShowing) {
            Utils.sleep(1000);
        }
        loading = true;
        failed = false;
        loaded = false;

        int retry = 0;
        // Trace with no fill every time: the attempt with retry 0 returns true (1 < 3), the one
        // with retry 1 returns true (2 < 3), and the one with retry 2 returns false (3 < 3 fails).
        // That gives three attempts.
        while (loadVideo(retry, adUnitId)) {
            retry++;
        }


        return loaded;
    }

    /**
     * Starts one load on the UI thread and blocks until loading is cleared by onLoaded,
     * onRewardedVideoAdFailedToLoad, the catch block or cancelAd. The return value tells cacheAd
     * whether to try again.
     */
    private boolean loadVideo(int retry, final String adUnitId) {
        log("Attempting to load video" + retry);
        loading = true;
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers for pause and resume in the same runnable that assigns rewardedAd
                    // a moment later, so rewardedAd is set before any lifecycle call reaches
                    // onPause or onResume. onRewardedVideoAdClosed removes the registration.
                    GameContext.activityListeners.add(AdmobVideoAd.getInstance());
                    // The SDK is initialized with the app id from resources on every attempt.
                    MobileAds.initialize(((Context) GameContext.activity), ((Context) GameContext.activity).getResources().getString(R.string.admob_app_id));

                    rewardedAd = MobileAds.getRewardedVideoAdInstance(((Context) GameContext.activity));
                    rewardedAd.setRewardedVideoAdListener(AdmobVideoAd.getInstance());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdmobVideoAd.getInstance().rewardedAd.loadAd(adUnitId, adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        });

        // There is no timeout: this loop ends only when one of the callbacks above, or cancelAd,
        // clears loading.
        while (loading) {
            Utils.sleep(500);
        }

        // retry at most three times, and only while nothing has loaded or hard-failed
        return retry + 1< 3 && !failed && !loaded;
    }


    @Override
    public void showAd(String adSpot) {
        // Clears the flag before showing, and onOpened sets it again when the video actually
        // opens.
        adShowing = false;
        rewardedAd.show();

    }

    public void notifyShown() {
        if (AdManager.listener != null) {
            AdManager.listener.onAdShown();

        }

    }


    @Override
    public boolean isShown() {
        // Waits GameContext.readyCheckDelay first so that onOpened has a chance to set adShowing
        // before it is read.
        Utils.sleep(GameContext.readyCheckDelay);
        return adShowing;
    }

    /**
     * Ends a pending poll in loadVideo. Setting failed stops further retries, and skipNotify keeps
     * the later dismiss callback from reaching the listener.
     */
    @Override
    public void cancelAd() {
        skipNotify = true;
        loading = false;
        failed = true;
    }

    private void onOpened() {
        Logger.log("admobVideo ad shown");
        adShowing = true;
        notifyShown();
    }

    /**
     * Reached only from the catch block in loadVideo.
     */
    private void onLoadFailed() {
        log("admobVideo ad failed to load");
        loading = false;
        failed = true;
    }

    /**
     * A fresh video starts unrewarded, so that closing it without onRewarded calls releaseSlot.
     */
    private void onLoaded() {
        rewarded = false;
        log("admobVideo ad loaded");
        loading = false;
        failed = false;
        loaded = true;
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        log("onRewardedVideoAdLoaded()");
        onLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        log("onRewardedVideoAdOpened()");
        onOpened();
    }

    @Override
    public void onRewardedVideoStarted() {
        log("onRewardedVideoStarted()");

    }

    @Override
    public void onRewardedVideoAdClosed() {
        log("onRewardedVideoAdClosed()");
        // Clearing this lets a cacheAd that is waiting for the showing ad go ahead.
        adShowing = false;

        GameContext.activityListeners.remove(this);

        if (!skipNotify) {
            log("AdManager Listener : " + AdManager.listener);
            if (AdManager.listener != null) {
                AdManager.listener.onAdDismissed();
            }
        }

        // Only an unrewarded close gives the slot back through AdManager.skipVideo. A rewarded one
        // was already reported by grantReward.
        if (!rewarded) {
            releaseSlot();
        }

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        log("onRewarded(" + rewardItem + ")");
        grantReward();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        log("onRewardedVideoAdLeftApplication()");

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        log("onRewardedVideoAdFailedToLoad(" + errorCode + ")");
        // Every code but no fill counts as a hard failure. For example, a network error leaves
        // failed true and loadVideo returns false, while no fill resets it to false so another
        // attempt can follow.
        failed = true;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                log("onRewardedVideoAdFailedToLoad(ERROR_CODE_INTERNAL_ERROR)");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                log("onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                log("onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR)");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                log("onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL)");
                failed = false;
                break;
        }
        // Cleared only once failed is settled, so the polling loader never reads a no-fill as
        // a hard failure.
        loading = false;
    }


    public static void log(String msg) {
        Logger.log("AdmobVideoAd >>> " + msg);
    }


    /**
     * Sets rewarded before notifying AdManager, so a later close does not also call releaseSlot.
     */
    public void grantReward() {
        rewarded = true;
        AdManager.rewardUser(this);
    }

    public void releaseSlot() {
        AdManager.skipVideo(this);
    }


    /**
     * Forwards the activity's pause and resume to the rewarded ad using GameContext.activity, not
     * the argument passed in.
     */
    @Override
    public void onPause(Object activity) {
        rewardedAd.pause(((Context) GameContext.activity));
    }

    @Override
    public void onStart(Object activity) {

    }

    @Override
    public void onStop(Object activity) {

    }

    @Override
    public void onResume(Object activity) {
        rewardedAd.resume(((Context) GameContext.activity));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

}
