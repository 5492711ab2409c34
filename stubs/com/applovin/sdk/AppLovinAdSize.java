// Stand-in for AppLovin's AppLovinAdSize; c = INTERSTITIAL (ProGuard name).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize c = new AppLovinAdSize();
}
