// Stand-in for AppLovin's AppLovinAdLoadListener: a(ad) = adReceived, a(int) = failedToReceiveAd.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void a(AppLovinAd ad);

    void a(int errorCode);
}
