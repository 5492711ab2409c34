// Stand-in for Chartboost's SDK entry (6.x): started with an app id and signature, it caches
// interstitials and rewarded videos per location and answers through the one delegate on the main
// thread; a shown ad is displayed, then closed and dismissed (a video completes first unless skipped).
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Chartboost {
    /** Test switch: while set, a shown rewarded video is closed before its end (no completion). */
    public static volatile boolean skip;
    static final long SHOWN_MS = 2000;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> videos = ConcurrentHashMap.newKeySet();
    private static volatile ChartboostDelegate delegate;
    private static volatile boolean started;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        // Only checks that both ids are non-null; no session is opened and no credentials are
        // checked, so any non-null pair lets caching succeed.
        started = appId != null && appSignature != null;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(final String location) {
        main.post(new Runnable() {
            public void run() {
                ChartboostDelegate d = delegate;
                if (d == null) return;
                // Nothing is downloaded: once started, caching succeeds on the next main-thread
                // turn, and it fails with NETWORK_FAILURE otherwise; shouldRequestInterstitial is
                // never asked.
                if (!started) {
                    d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NETWORK_FAILURE);
                } else {
                    interstitials.add(location);
                    d.didCacheInterstitial(location);
                }
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.remove(location)) return;
        main.post(new Runnable() {
            public void run() {
                if (delegate != null && delegate.shouldDisplayInterstitial(location)) delegate.didDisplayInterstitial(location);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (delegate == null) return;
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        }, SHOWN_MS);
    }

    public static void cacheRewardedVideo(final String location) {
        main.post(new Runnable() {
            public void run() {
                ChartboostDelegate d = delegate;
                if (d == null) return;
                if (!started) {
                    d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NETWORK_FAILURE);
                } else {
                    videos.add(location);
                    d.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!videos.remove(location)) return;
        final boolean skipped = skip;
        main.post(new Runnable() {
            public void run() {
                if (delegate == null || !delegate.shouldDisplayRewardedVideo(location)) return;
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
            }
        });
        // The ad closes by itself after SHOWN_MS (2 s) rather than on a user's close, and
        // completion pays a fixed reward of 1 unless skip was set when the show began.
        main.postDelayed(new Runnable() {
            public void run() {
                if (delegate == null) return;
                if (!skipped) delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
        }, SHOWN_MS);
    }
}
