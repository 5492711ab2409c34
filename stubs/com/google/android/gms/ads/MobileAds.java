// Stand-in for Google Mobile Ads (AdMob) start-up: keeps the app id and hands out the one rewarded video object.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static String applicationId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
        return rewardedVideoAd;
    }
}
