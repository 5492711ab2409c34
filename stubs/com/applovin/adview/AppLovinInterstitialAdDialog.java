// Stand-in for AppLovin's interstitial dialog. A shown ad is displayed and plays, then ends and hides.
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

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Always reports the ad as fully watched and then hidden two seconds later, unlike the real
     * dialog, where these follow actual playback.
     */
    public void showAndRender(final AppLovinAd ad) {
        main.post(new Runnable() {
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
                if (displayListener != null) displayListener.adHidden(ad);
            }
        }, SHOWN_MS);
    }
}
