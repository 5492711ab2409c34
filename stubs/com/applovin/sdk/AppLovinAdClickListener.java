// Stand-in for AppLovin's AppLovinAdClickListener: a = adClicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void a(AppLovinAd ad);
}
