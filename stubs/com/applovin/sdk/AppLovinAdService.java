// Stand-in for AppLovin's ad service; a = loadNextAd (ProGuard name): answers on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public void a(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a(new AppLovinAd());
            }
        });
    }
}
