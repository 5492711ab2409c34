// Stand-in for AdMob's native content ad: a plain test creative with an image and a logo.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final List<NativeAd.Image> images;
    private final NativeAd.Image logo;

    /**
     * Every getter returns a fixed test value rather than the served ad's assets; each
     * construction rewrites both cached images.
     */
    public NativeContentAd(Context context) {
        images = Collections.singletonList(new NativeAd.Image(context, "admob_content_image", Color.BLUE));
        logo = new NativeAd.Image(context, "admob_content_logo", Color.YELLOW);
    }

    public CharSequence getAdvertiser() {
        return "Test advertiser";
    }

    public CharSequence getHeadline() {
        return "Test content";
    }

    public CharSequence getBody() {
        return "Test content ad";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }
}
