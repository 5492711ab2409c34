// Stand-in for Facebook Audience Network's InterstitialAd (4.x): a load answers on the main thread after a
// network-like delay; a shown ad is displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    static final long LOAD_MS = 1000;
    static final long SHOWN_MS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made here: after LOAD_MS, any non-empty placement id loads and a null or empty
     * one fails, while the real SDK fetches an ad over the network.
     */
    public void loadAd() {
        main.postDelayed(new Runnable() {
            public void run() {
                loaded = placementId != null && !placementId.isEmpty();
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(InterstitialAd.this);
                else listener.onError(InterstitialAd.this, new AdError("No placement id"));
            }
        }, LOAD_MS);
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        }, SHOWN_MS);
    }
}
