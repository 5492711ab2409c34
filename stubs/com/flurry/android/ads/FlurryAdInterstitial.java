// Stand-in for Flurry's FlurryAdInterstitial: a fetch answers on the main thread; a displayed ad is
// rendered and displayed, then its video completes (unless skipped) and it closes.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {
    /** Test switch: while set, a displayed video is closed before its end. */
    public static volatile boolean skip;
    static final long SHOWN_MS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean fetched;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        main.post(new Runnable() {
            public void run() {
                fetched = adSpace != null && !adSpace.isEmpty();
                if (listener == null) return;
                if (fetched) listener.onFetched(FlurryAdInterstitial.this);
                else listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 0);
            }
        });
    }

    public void displayAd() {
        if (!fetched || listener == null) return;
        fetched = false;
        final boolean skipped = skip;
        main.post(new Runnable() {
            public void run() {
                listener.onRendered(FlurryAdInterstitial.this);
                listener.onDisplay(FlurryAdInterstitial.this);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (!skipped) listener.onVideoCompleted(FlurryAdInterstitial.this);
                listener.onClose(FlurryAdInterstitial.this);
            }
        }, SHOWN_MS);
    }

    public void destroy() {
        listener = null;
    }
}
