// Stand-in for InMobi's InMobiNative with the listener methods the game's class implements: a load
// answers on the main thread (fails while the SDK is not initialized) with a title-only JSON content.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiNative {
    public interface NativeAdListener {
        default void onAdSubmitted(InMobiNative ad) {}
        default void onAdFullScreenWillDisplay(InMobiNative ad) {}
        default void onAdFullScreenDisplayed(InMobiNative ad) {}
        default void onAdFullScreenDismissed(InMobiNative ad) {}
        default void onAdClicked(InMobiNative ad, Map<Object, Object> params) {}
        default void onAdAvailable(InMobiNative ad) {}
        default void onUserLeftApplication(InMobiNative ad) {}
        default void onAdFetchSuccessful(InMobiNative ad) {}
        default void onAdImpression(InMobiNative ad) {}
        default void onAdFetchFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
        default void onMediaPlaybackComplete(InMobiNative ad) {}
        default void onAdLoadSucceeded(InMobiNative ad) {}
        default void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
    }

    private final NativeAdListener listener;
    private Object content;

    /**
     * activity and placementId are ignored in this stub.
     */
    public InMobiNative(Activity activity, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * No network request in this stub; success depends only on InMobiSdk.isInitialized().
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!InMobiSdk.isInitialized()) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("SDK not initialized"));
                    return;
                }
                // The same fixed string for every load, not ad content fetched from InMobi.
                content = "{\"title\":\"Test ad\"}";
                listener.onAdFetchSuccessful(InMobiNative.this);
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public Object getAdContent() {
        return content;
    }
}
