// Stand-in for AppLovin's interstitial dialog under its ProGuard names: a(listener) = set the display or
// playback listener, a(ad) = showAndRender. A shown ad is displayed and plays, then ends and hides.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    static final long SHOWN_MS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    public void a(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void a(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    public void a(final AppLovinAd ad) {
        main.post(new Runnable() {
            public void run() {
                if (displayListener != null) displayListener.b(ad);
                if (playbackListener != null) playbackListener.b_(ad);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (playbackListener != null) playbackListener.a(ad, 100, true);
                if (displayListener != null) displayListener.a_(ad);
            }
        }, SHOWN_MS);
    }
}
