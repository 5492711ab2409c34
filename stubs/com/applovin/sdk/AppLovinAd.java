// Stand-in for AppLovin's ad object (legacy SDK, called under its ProGuard names by the game).
package com.applovin.sdk;

public class AppLovinAd {
}
