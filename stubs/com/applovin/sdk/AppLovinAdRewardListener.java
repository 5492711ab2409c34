// Stand-in for AppLovin's AppLovinAdRewardListener: a(ad, map) = userRewardVerified, b = userOverQuota,
// c(ad, map) = userRewardRejected, a(ad, int) = validationRequestFailed, c_ = userDeclinedToViewAd.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void a(AppLovinAd ad, Map map);

    void b(AppLovinAd ad, Map map);

    void c(AppLovinAd ad, Map map);

    void a(AppLovinAd ad, int errorCode);

    void c_(AppLovinAd ad);
}
