// Stand-in for AppLovin's AppLovinIncentivizedInterstitial under its ProGuard names: a(Context) = create,
// a(listener) = preload, a() = isAdReadyToDisplay, a(activity, ...) = show. A shown video is displayed and
// plays, its reward is verified (rejected when skipped), then it ends and hides.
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

    public static AppLovinIncentivizedInterstitial a(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void a(final AppLovinAdLoadListener listener) {
        main.post(new Runnable() {
            public void run() {
                ad = new AppLovinAd();
                listener.a(ad);
            }
        });
    }

    public boolean a() {
        return ad != null;
    }

    public void a(Activity activity, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                  final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        final AppLovinAd shown = ad;
        final boolean skipped = skip;
        ad = null;
        main.post(new Runnable() {
            public void run() {
                display.b(shown);
                playback.b_(shown);
                Map<String, String> response = new HashMap<>();
                response.put("currency", "coins");
                response.put("amount", "1");
                if (skipped) reward.c(shown, response);
                else reward.a(shown, response);
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                playback.a(shown, skipped ? 50 : 100, !skipped);
                display.a_(shown);
            }
        }, AppLovinInterstitialAdDialog.SHOWN_MS);
    }
}
