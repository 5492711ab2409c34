// Stand-in for AppLovin's AppLovinSdk under its ProGuard names: b = initializeSdk, c = getInstance,
// e = getAdService.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void b(Context context) {
        c(context);
    }

    public static synchronized AppLovinSdk c(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService e() {
        return adService;
    }
}
