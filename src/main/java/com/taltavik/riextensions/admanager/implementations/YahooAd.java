/*
 * Shows Flurry interstitial ads. cacheAd creates a FlurryAdInterstitial and its listener on the UI
 * thread, starts a fetch, and blocks the calling thread polling the volatile fetching flag until a
 * fetch, an error or cancelAd clears it. Listener callbacks lead to private handlers that set
 * fetchFailed and rendered and report shown and dismissed events to AdManager.listener. showAd
 * displays the fetched interstitial, isShown reports whether it has rendered since then, and
 * onDestroy releases it. A successful cacheAd adds the instance to GameContext.activityListeners,
 * and a dismissal removes it.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

public class YahooAd extends AdProvider implements AdCallbacks {
    /**
     * Replaced with a new anonymous listener on every cacheAd.
     */
    FlurryAdInterstitialListener listener;
    /**
     * Created on the UI thread inside cacheAd; showAd and onDestroy use the one from the latest
     * call.
     */
    private FlurryAdInterstitial interstitial;
    /**
     * Written on the UI thread and read by the loop on the caching thread; volatile makes that
     * write visible to the loop.
     */
    private volatile boolean fetching;
    private boolean fetchFailed;
    private boolean rendered;
    /**
     * Set by cancelAd; afterwards notifyDismissed still removes the activity listener but reports
     * nothing.
     */
    private boolean closed;

    public static void init() {
        log("init Called");
    }

    private static void log(String text) {
        Logger.log("<<YahooAd>> " + text);
    }

    @Override
    public boolean cacheAd(final String key, final String spaceId) {
        // Set before posting the runnable, so the loop below cannot exit before the UI thread has
        // started the fetch.
        fetching = true;
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    interstitial = new FlurryAdInterstitial((Context) GameContext.activity, spaceId);
                    listener = new FlurryAdInterstitialListener() {
                        public void onAppExit(FlurryAdInterstitial ad) {

                        }

                        public void onClicked(FlurryAdInterstitial ad) {
                            // A click is reported as a dismissal too, so onAdDismissed can fire for
                            // the click and again for the close.
                            onAdClicked();
                        }

                        public void onClose(FlurryAdInterstitial ad) {
                            log("Ad Closed = " + ad);
                            onClosed();
                        }

                        // Only logs; isShown waits for onRendered instead.
                        public void onDisplay(FlurryAdInterstitial ad) {
                            log("on Display");
                        }

                        public void onError(FlurryAdInterstitial ad, FlurryAdErrorType errorType, int errorCode) {
                            log("Error occured = " + errorType + " and i = " + errorCode);
                            // Any error, during fetch or later, sets fetchFailed and clears
                            // fetching.
                            onFailed();
                        }

                        public void onFetched(FlurryAdInterstitial ad) {
                            log("Ad loaded = " + ad);
                            onAdFetched();
                        }

                        public void onRendered(FlurryAdInterstitial ad) {
                            log("Ad Rendered = " + ad);
                            // Rendering makes isShown true and reports onAdShown.
                            onAdRendered();
                        }

                        public void onVideoCompleted(FlurryAdInterstitial ad) {

                        }
                    };
                    interstitial.setListener(listener);
                    interstitial.fetchAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                }
            }
        });
        // Wait for the fetch result delivered on the UI thread
        while (fetching) {
            // Polls every 500 ms until onAdFetched, onFailed or cancel clears fetching.
            Utils.sleep(500);
        }
        // For example, an onError during the fetch leaves fetchFailed true, and cacheAd returns
        // false without joining the activity listeners.
        if (fetchFailed) {
            return false;
        } else {
            GameContext.activityListeners.add(this);
            return true;
        }
    }


    private void onFailed() {
        // fetchFailed is written before the volatile fetching, so the loop that sees fetching
        // false also sees this failure.
        fetchFailed = true;
        fetching = false;
    }

    private void onAdFetched() {
        fetching = false;
        fetchFailed = false;
    }

    private void onAdClicked() {
        log("Ad clicked");
        notifyDismissed();
    }

    private void onClosed() {
        notifyDismissed();
    }

    private void onAdRendered() {
        // Sets the flag isShown returns, then reports the ad as shown.
        rendered = true;
        notifyReady();

    }

    @Override
    public void showAd(String key) {
        // Reset so isShown waits for this display's onRendered.
        rendered = false;

        interstitial.displayAd();

    }

    /**
     * Forwards onAdShown when a listener is registered; reached from onRendered.
     */
    public void notifyReady() {
        if (AdManager.listener != null)
            AdManager.listener.onAdShown();
    }

    public void notifyDismissed() {
        // Removal happens even when closed suppresses the dismissed event.
        GameContext.activityListeners.remove(this);
        if (!closed && AdManager.listener != null)
            AdManager.listener.onAdDismissed();
    }

    @Override
    public boolean isShown() {
        // Each call sleeps for readyCheckDelay, which throttles callers that poll in a loop.
        Utils.sleep(GameContext.readyCheckDelay);
        return rendered;
    }

    @Override
    public void cancelAd() {
        // Also ends a waiting cacheAd, which then returns false because fetchFailed is set before
        // fetching is cleared.
        closed = true;
        fetchFailed = true;
        fetching = false;
    }

    @Override
    public void onCreate(Object activity) {

    }

    @Override
    public void onResume(Object activity) {

    }

    @Override
    public void onPause(Object activity) {

    }

    @Override
    public void onDestroy(Object activity) {
        // The interstitial is released only if this instance is still listed, which holds from a
        // successful cacheAd until the first dismissal.
        if (interstitial != null)
            interstitial.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }


}
