// Stand-in for InMobi's InMobiInterstitial with the listener methods the game's classes implement: a load
// answers on the main thread (fails while the SDK is not initialized); a shown ad is displayed, then
// dismissed.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import java.util.Map;

public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        default void onAdWillDisplay(InMobiInterstitial ad) {}
        default void onAdSubmitted(InMobiInterstitial ad) {}
        default void onAdReceived(InMobiInterstitial ad) {}
        default void onAdDisplayed(InMobiInterstitial ad) {}
        default void onAdDismissed(InMobiInterstitial ad) {}
        default void onAdDisplayFailed(InMobiInterstitial ad) {}
        default void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
        default void onAdAvailable(InMobiInterstitial ad) {}
        default void onAdFetchSuccessful(InMobiInterstitial ad, InMobiAdMetaInfo info) {}
        default void onAdLoadSucceeded(InMobiInterstitial ad) {}
        default void onAdLoadFailed(InMobiInterstitial ad) {}
        default void onAdWillDisplay(InMobiInterstitial ad, JSONObject params) {}
        default void onAdUserInitiatedDismiss(InMobiInterstitial ad, JSONObject params) {}
        default void onAdUserInitiatedAction(InMobiInterstitial ad, JSONObject params) {}
        default void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {}
        default void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {}
    }

    static final long SHOWN_MS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener2 listener;
    private boolean loaded;

    /**
     * activity and placementId are ignored in this stub; InMobi uses the placement id to request
     * ads.
     */
    public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    /**
     * No network request in this stub: the load succeeds whenever InMobiSdk reports it is
     * initialized.
     */
    public void load() {
        main.post(new Runnable() {
            public void run() {
                loaded = InMobiSdk.isInitialized();
                if (!loaded) {
                    listener.onAdFetchFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("SDK not initialized"));
                    return;
                }
                listener.onAdFetchSuccessful(InMobiInterstitial.this, new InMobiAdMetaInfo());
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    /**
     * Nothing is drawn in this stub: the display callbacks fire, then onAdDismissed follows after
     * SHOWN_MS (2000 ms), where InMobi shows a full-screen ad that the user closes.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        }, SHOWN_MS);
    }
}
