// Stand-in for AdMob's RewardedVideoAd: a load answers on the main thread; a shown video opens, starts,
// rewards (unless skipped) and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** Test switch: while set, a shown video is closed before its end and grants no reward. */
    public static volatile boolean skip;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, final AdRequest request) {
        main.post(new Runnable() {
            public void run() {
                int error = request.errorFor(adUnitId);
                loaded = error < 0;
                if (listener == null) return;
                if (loaded) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        final RewardedVideoAdListener l = listener;
        main.post(new Runnable() {
            public void run() {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (!skip) l.onRewarded(new RewardItem("coins", 1));
                l.onRewardedVideoAdClosed();
            }
        }, AdRequest.SHOWN_MS);
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
