/*
 * Wraps the Unity Ads SDK for rewarded video with the same blocking cacheAd flow as UnityAd. It
 * checks the network and settings, registers with UnityAdsAdapter, initializes the SDK on the UI
 * thread, then polls until a callback or cancelAd clears caching or the SDK is ready. Finish
 * callbacks report a close and then route a COMPLETED state to AdManager.rewardUser and a SKIPPED
 * state to AdManager.skipVideo. This class and UnityAd each check the other's initialized flag, so
 * once either has set it, neither calls UnityAds.initialize again.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.admanager.implementations.utils.UnityAdsAdapter;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityVideoAd extends VideoAdProvider implements AdCallbacks, IUnityAdsListener {
    /**
     * True while cacheAd waits; onUnityAdsReady, a failure or cancelAd clears it.
     */
    public boolean caching = false;
    private boolean failed = false;
    /**
     * Static, so every UnityVideoAd instance shares one shown state.
     */
    private static boolean adShown = false;
    private static boolean initialized = false;
    /**
     * Set only by cancelAd; afterwards onDismissed reports nothing to the listener.
     */
    private boolean completed = false;
    private String placement = null;

    /**
     * Clearing initialized lets the next cacheAd initialize the SDK again, unless UnityAd's own
     * flag is still set.
     */
    public static void init() {
        Logger.log("unity video ad init");
        adShown = false;
        initialized = false;
    }

    @Override
    public boolean cacheAd(final String key, String placement) {
        if (!Utils.isNetworkAvailable())
            return false;
        EventParams params = new EventParams();
        params.put("unity video ad spot", key);
        caching = true;
        if (GameContext.settings.get("unity_key") == null) {
            Logger.log("unity_key not found");
            return false;
        }
        // Unlike UnityAd, the settings entry checked is fixed, so the key argument only appears in
        // logs.
        if (GameContext.settings.get("unityVideo_video") == null) {
            Logger.log("unity video spot id not found");
            return false;
        }
        Logger.log("Unity video about to cache " + key);
        UnityAdsAdapter.registerReceiver(placement, this);
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!UnityVideoAd.isInitialized() && !UnityAd.isInitialized()) {
                        UnityAds.initialize((Activity) GameContext.activity, (String) GameContext.settings.get("unity_key"), UnityAdsAdapter.getInstance());
                        initialized = true;
                    }
                } catch (Exception e) {
                    // An exception from initialize marks the load as failed, so the wait below
                    // ends with false.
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
        // Reset so isShown turns true only after onUnityAdsStart for this show.
        adShown = false;
        UnityAds.show((Activity) GameContext.activity,placement);
    }

    public void onDismissed() {
        // Leaves the activity listener list that a successful cacheAd joined.
        GameContext.activityListeners.remove(this);
        if (!completed && AdManager.listener != null)
            AdManager.listener.onAdDismissed();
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
    public void cancelAd() {
        // Also ends any wait in cacheAd, which then returns false.
        completed = true;
        caching = false;
        failed = true;
    }

    /**
     * Called from onUnityAdsStart; sets the shared adShown flag that isShown returns.
     */
    public void handleStarted() {
        Logger.log("unity video ad shown");
        adShown = true;
        onShown();
    }

    public void handleClosed() {
        Logger.log("unity video ad closed");
        onDismissed();
    }

    /**
     * Reached both from an exception in initialize and from onUnityAdsError.
     */
    public void handleFailed() {
        Logger.log("unity video ad failed to load");
        caching = false;
        failed = true;
    }

    /**
     * Called for any onUnityAdsReady, whatever placement it names.
     */
    public void handleLoaded() {
        Logger.log("unity video ad loaded");
        caching = false;
        failed = false;
    }

    public void notifyCompleted() {
        // Passes this provider to AdManager, which handles the reward.
        AdManager.rewardUser(this);
    }

    public void notifySkipped() {
        // Passes this provider to AdManager for a skipped video.
        AdManager.skipVideo(this);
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
    }


    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState state) {
        Logger.log("onUnityAdsFinish(" + zoneId + "," + state + ")");
        // Close is reported before the reward or skip, so the listener sees onAdDismissed first.
        // States other than COMPLETED and SKIPPED produce neither.
        handleClosed();
        // For example, a COMPLETED finish calls onAdDismissed (unless cancelled) and then
        // rewardUser.
        if (state == UnityAds.FinishState.COMPLETED) {
            notifyCompleted();
        } else if (state == UnityAds.FinishState.SKIPPED) {
            notifySkipped();
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Logger.log("onUnityAdsReady(" + placementId + ")");
        // placementId is only logged; it is not compared with the placement being cached.
        handleLoaded();
    }

    @Override
    public void onUnityAdsStart(String placement) {
        Logger.log("onUnityAdsStart(" + placement + ")");
        handleStarted();
    }

    public static boolean isInitialized() {
        // Read by UnityAd to decide whether the SDK still needs initializing.
        return initialized;
    }


}
