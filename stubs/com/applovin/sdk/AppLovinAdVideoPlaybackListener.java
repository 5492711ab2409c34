// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener: b_ = videoPlaybackBegan,
// a = videoPlaybackEnded(ad, percentViewed, fullyWatched).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void b_(AppLovinAd ad);

    void a(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
