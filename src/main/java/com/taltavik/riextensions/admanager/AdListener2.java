package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.EventParams;

/**
 * What the ad manager and its providers tell the game (AdManager.listener).
 */
public interface AdListener2 {

    /** A full-screen ad is on screen. */
    void onAdShown();

    /** A full-screen ad closed, or failed to show: the game goes on. */
    void onAdDismissed();

    /** A rewarded video was watched to its end. */
    void onAdReward();

    /** A rewarded video was closed before its end. */
    void onAdEmpty();

    void onAdDownloaded(String spot);

    /** Every network of the spot's order failed. */
    void onAdDownloadFailed(String spot);

    /** A native ad's assets: "AdClass" (the NativeAdProvider), image/icon/logo files, texts. */
    void onAdEvent(EventParams params);

    /** The player came back from a native ad. */
    void onAdRefresh();
}
