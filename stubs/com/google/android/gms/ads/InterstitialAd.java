// Stand-in for AdMob's InterstitialAd: a load answers on the main thread; a shown ad opens, then closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequest request) {
        main.post(new Runnable() {
            public void run() {
                // Without an ad unit id, this reports an invalid request to the listener, while
                // AdMob throws IllegalStateException from loadAd.
                int error = request.errorFor(adUnitId);
                loaded = error < 0;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(error);
            }
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                listener.onAdOpened();
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        }, AdRequest.SHOWN_MS);
    }
}
