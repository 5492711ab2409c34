/*
 * Receives Chartboost SDK callbacks and turns the rewarded-video ones into state on
 * ChartboostVideoAd and notifications to AdManager.listener. Interstitial, more-apps and in-play
 * callbacks are only logged. A rewarded load that is cached and one that fails both set the static
 * ChartboostVideoAd.loadFinished flag, so the load attempt counts as ended either way. When a
 * video is about to play or is displayed, the shared ad's pending flag is set and listeners hear
 * onAdShown. Completion calls the ad's own onAdShown, and closing is forwarded as onAdDismissed.
 * The ad is held in a static field that the constructor sets.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import com.chartboost.sdk.Model.CBError;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.utilities.Logger;

public class ChartboostDelegate extends com.chartboost.sdk.ChartboostDelegate {

    /**
     * Static, so every delegate shares one ad, and constructing another delegate replaces it for
     * all instances.
     */
    static ChartboostVideoAd videoAd;

    /**
     * Must run before any rewarded-video callback arrives, since the completion, display and
     * shouldDisplay callbacks dereference videoAd without a null check.
     */
    public ChartboostDelegate(ChartboostVideoAd videoAd) {
        ChartboostDelegate.videoAd = videoAd;
    }

    public static void log(String message) {
        Logger.log("ChartboostDelegate >> " + message);
    }

    @Override
    public void didCacheInPlay(String location) {
        log("didCacheInPlay(" + location + ")");
    }

    @Override
    public void didCacheInterstitial(String location) {
        log("didCacheInterstitial(" + location + ")");
    }

    @Override
    public void didCacheMoreApps(String location) {
        log("didCacheMoreApps(" + location + ")");
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        log("didCacheRewardedVideo(" + location + ")");
        // Marks the load attempt as ended, but the failure callback sets the same flag, so this
        // flag alone does not mean a video is available.
        ChartboostVideoAd.loadFinished = true;
    }

    @Override
    public void didClickInterstitial(String location) {
        log("didClickInterstitial(" + location + ")");
    }

    @Override
    public void didClickMoreApps(String location) {
        log("didClickMoreApps(" + location + ")");
    }

    @Override
    public void didClickRewardedVideo(String location) {
        log("didClickRewardedVideo(" + location + ")");
    }

    @Override
    public void didCloseInterstitial(String location) {
        log("didCloseInterstitial(" + location + ")");
    }

    @Override
    public void didCloseMoreApps(String location) {
        log("didCloseMoreApps(" + location + ")");
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        log("didCloseRewardedVideo(" + location + ")");
        // Closing is reported as a dismissal whether or not the video finished; the reward goes
        // only through the completion callback.
        if (AdManager.listener != null) AdManager.listener.onAdDismissed();
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        log("didCompleteRewardedVideo(" + location + "," + reward + ")");
        // The reward goes through onAdShown only when the video is completed. Closing the video
        // only triggers onAdDismissed.
        videoAd.onAdShown();
    }

    @Override
    public void didDismissInterstitial(String location) {
        log("didDismissInterstitial(" + location + ")");
    }

    @Override
    public void didDismissMoreApps(String location) {
        log("didDismissMoreApps(" + location + ")");
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        log("didDismissRewardedVideo(" + location + ")");
    }

    @Override
    public void didDisplayInterstitial(String location) {
        log("didDisplayInterstitial(" + location + ")");
    }

    @Override
    public void didDisplayMoreApps(String location) {
        log("didDisplayMoreApps(" + location + ")");
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        log("didDisplayRewardedVideo(" + location + ")");
        // Also set in shouldDisplayRewardedVideo, so it is already true before display begins.
        videoAd.pending = true;
        if (AdManager.listener != null) AdManager.listener.onAdShown();
    }

    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        log("didFailToLoadInPlay(" + location + ")");
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        log("didFailToLoadInterstitial(" + location + ")");
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {

    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        log("didFailToLoadRewardedVideo(" + location + "," + error.toString() + ")");
        // A failed load ends the same wait that a successful cache ends, so callers that check
        // loadFinished must tell the two outcomes apart some other way.
        ChartboostVideoAd.loadFinished = true;
    }

    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {
        log("didFailToRecordClick(" + location + ")");
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        log("shouldDisplayInterstitial(" + location + ")");
        // Each should* hook here returns true, so the SDK is never refused a request or a display.
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        log("shouldDisplayMoreApps(" + location + ")");
        return true;
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        log("shouldDisplayRewardedVideo(" + location + ")");
        videoAd.pending = true;

        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        log("shouldRequestInterstitial(" + location + ")");
        return true;
    }

    @Override
    public void willDisplayVideo(String location) {
        log("willDisplayVideo(" + location + ")");
        // Sets the static ChartboostVideoAd flag rather than state on the held instance, and does
        // not check which location or ad type is about to play.
        ChartboostVideoAd.rewarded = true;
    }
}
