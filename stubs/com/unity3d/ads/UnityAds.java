// Stand-in for Unity Ads (2.x): initialized with a game id it becomes ready on the main thread; a shown
// placement starts, then finishes (skipped or completed) through the listener given at initialization.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /** Test switch: while set, a shown ad finishes as skipped. */
    public static volatile boolean skip;
    static final long SHOWN_MS = 2000;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile boolean ready;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener l) {
        listener = l;
        main.post(new Runnable() {
            public void run() {
                if (gameId == null || gameId.isEmpty()) l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
                else ready = true;
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean skipped = skip;
        main.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (!ready) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Not ready");
                else listener.onUnityAdsStart(placementId);
            }
        });
        if (!ready) return;
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onUnityAdsFinish(placementId, skipped ? FinishState.SKIPPED : FinishState.COMPLETED);
            }
        }, SHOWN_MS);
    }
}
