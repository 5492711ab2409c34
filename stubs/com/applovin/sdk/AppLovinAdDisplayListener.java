// Stand-in for AppLovin's AppLovinAdDisplayListener: b = adDisplayed, a_ = adHidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void b(AppLovinAd ad);

    void a_(AppLovinAd ad);
}
