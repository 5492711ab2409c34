// Stand-in for AppLovin's ad object (legacy SDK).
package com.applovin.sdk;

public class AppLovinAd {
}
