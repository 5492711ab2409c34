// Stand-in for AppLovin's AppLovinAdRewardListener (legacy SDK, with userDeclinedToViewAd).
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map map);

    void userOverQuota(AppLovinAd ad, Map map);

    void userRewardRejected(AppLovinAd ad, Map map);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
