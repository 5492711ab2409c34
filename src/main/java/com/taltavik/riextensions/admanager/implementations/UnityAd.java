/*
 * Wraps the Unity Ads SDK for interstitial ads with a blocking cacheAd. cacheAd checks the network
 * and settings keys, registers itself with UnityAdsAdapter for the placement, and initializes the
 * SDK on the UI thread. It then polls until an SDK callback or cancelAd clears caching, or until
 * the SDK reports ready. SDK callbacks arrive through IUnityAdsListener and update the caching,
 * failed and adShown flags that cacheAd and isShown read. Each class checks the other's
 * initialized flag, so once either has set it, neither calls UnityAds.initialize again. On success
 * the instance joins GameContext.activityListeners and leaves it when the ad finishes.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.admanager.implementations.utils.UnityAdsAdapter;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAd extends AdProvider implements AdCallbacks, IUnityAdsListener {
    /**
     * True while cacheAd waits; onUnityAdsReady, a failure or cancelAd clears it and ends the
     * wait.
     */
    private boolean caching = false;
    private boolean failed = false;
    /**
     * Static, so every UnityAd instance reads and writes the same shown state.
     */
    private static boolean adShown = false;
    private String placement = null;
    private static boolean initialized = false;
    /**
     * Set only by cancelAd; afterwards onDismissed reports nothing to the listener.
     */
    private boolean finished = false;

    /**
     * Clearing initialized lets the next cacheAd initialize the SDK again, unless UnityVideoAd's
     * own flag is still set.
     */
    public static void init() {
        Logger.log("unity ad init");
        adShown = false;
        initialized = false;
    }

    @Override
    public boolean cacheAd(final String key, String placement) {
        if (!Utils.isNetworkAvailable())
            return false;
        caching = true;
        // Needs both unity_key and a per-key entry, so key "menu" requires "unity_menu". The SDK,
        // however, is shown the placement argument, not that setting's value.
        if (GameContext.settings.get("unity_key") == null) {
            Logger.log("unity_key not found");
            return false;
        }
        if (GameContext.settings.get("unity_" + key) == null) {
            Logger.log("unity spot id not found");
            return false;
        }
        Logger.log("Unity about to cache " + key);
        UnityAdsAdapter.registerReceiver(placement, this);
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!UnityAd.isInitialized() && !UnityVideoAd.isInitialized()) {
                        UnityAds.initialize((Activity) GameContext.activity, (String) GameContext.settings.get("unity_key"), UnityAdsAdapter.getInstance());
                        initialized = true;
                    }
                } catch (Exception e) {
                    // An exception from initialize marks the load as failed, which ends the wait
                    // below with false.
                    handleFailed();
                }
            }
        });
        // Wait until the SDK is ready or loading has stopped
        while (caching && !UnityAds.isReady()) {
            // There is no time limit; without a ready, error or cancel signal, the calling thread
            // stays here.
            Utils.sleep(500);
        }
        // failed is checked first, so after cancelAd or an SDK error this returns false even if
        // the SDK is ready.
        if (failed || !UnityAds.isReady()) {
            return false;
        } else {
            GameContext.activityListeners.add(this);
            // Stored only on success; showAd passes it to UnityAds.show.
            this.placement = placement;
            return true;
        }
    }

    @Override
    public void showAd(String key) {
        // Reset so isShown reports true only after onUnityAdsStart for this show.
        adShown = false;
        UnityAds.show((Activity) GameContext.activity, placement);
    }

    public void onDismissed() {
        // Leaves the activity listener list that a successful cacheAd joined.
        GameContext.activityListeners.remove(this);
        // After cancel, finished suppresses onAdDismissed.
        if (!finished && AdManager.listener != null) {
            AdManager.listener.onAdDismissed();
        }
    }

    public void onShown() {
        if (AdManager.listener != null)
            AdManager.listener.onAdShown();
    }

    @Override
    public boolean isShown() {
        // Each call sleeps for readyCheckDelay, which throttles callers that poll in a loop.
        Utils.sleep(GameContext.readyCheckDelay);
        return adShown;
    }

    @Override
    public synchronized void cancelAd() {
        // Setting all three flags ends a waiting cacheAd with false and suppresses a later
        // onAdDismissed.
        finished = true;
        caching = false;
        failed = true;
    }

    private void handleShown() {
        Logger.log("unity ad shown");
        adShown = true;
        onShown();
    }

    private void handleClosed() {
        Logger.log("unity ad closed");
        onDismissed();
    }

    /**
     * Reached both from an exception in initialize and from onUnityAdsError.
     */
    private void handleFailed() {
        Logger.log("unity ad failed to load");
        caching = false;
        failed = true;
    }


    private void handleLoaded() {
        Logger.log("unity ad loaded");
        caching = false;
        failed = false;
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

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Logger.log("onUnityAdsError(" + error + "," + message + ")");
        // Marks the load as failed, so a waiting cacheAd returns false.
        handleFailed();
        EventParams params = new EventParams();
        params.put("unity ad error", error);
        params.put("unity ad error string", message);
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState state) {
        // Every finish state, whether completed, skipped or error, is handled as a close.
        handleClosed();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // placementId is only logged; handleLoaded does not compare it with the placement being
        // cached.
        Logger.log("onUnityAdsReady(" + placementId + ")");
        handleLoaded();
    }

    @Override
    public void onUnityAdsStart(String placement) {
        handleShown();
    }

    /**
     * Read by UnityVideoAd to decide whether the SDK still needs initializing.
     */
    public static boolean isInitialized() {
        return initialized;
    }


}
