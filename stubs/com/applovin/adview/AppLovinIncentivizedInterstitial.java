// Stand-in for AppLovin's AppLovinIncentivizedInterstitial. A shown video is displayed and plays, its reward
// is verified (rejected when skipped), then it ends and hides.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    /** Test switch: while set, a shown video is closed before its end and its reward is rejected. */
    public static volatile boolean skip;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Always delivers an ad on the next main-loop turn, unlike the real SDK, which loads over the
     * network and can fail.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        main.post(new Runnable() {
            public void run() {
                ad = new AppLovinAd();
                listener.adReceived(ad);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                  final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        final AppLovinAd shown = ad;
        final boolean skipped = skip;
        ad = null;
        main.post(new Runnable() {
            public void run() {
                display.adDisplayed(shown);
                playback.videoPlaybackBegan(shown);
                Map<String, String> response = new HashMap<>();
                // The reward is fixed here, unlike the real SDK, where the currency and amount
                // come from its server.
                response.put("currency", "coins");
                response.put("amount", "1");
                if (skipped) reward.userRewardRejected(shown, response);
                else reward.userRewardVerified(shown, response);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                playback.videoPlaybackEnded(shown, skipped ? 50 : 100, !skipped);
                display.adHidden(shown);
            }
        }, AppLovinInterstitialAdDialog.SHOWN_MS);
    }
}
