// Stand-in for AppLovin's AppLovinInterstitialAd: a = create (ProGuard name).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog a(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
