// Stand-in for AdMob's native app-install ad: a plain test creative with an image and an icon.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final List<NativeAd.Image> images;
    private final NativeAd.Image icon;

    /**
     * Every getter returns a fixed test value rather than the served ad's assets; each
     * construction writes both images into the cache folder.
     */
    public NativeAppInstallAd(Context context) {
        images = Collections.singletonList(new NativeAd.Image(context, "admob_install_image", Color.BLUE));
        icon = new NativeAd.Image(context, "admob_install_icon", Color.GREEN);
    }

    public CharSequence getHeadline() {
        return "Test app";
    }

    public CharSequence getBody() {
        return "Test app-install ad";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public CharSequence getPrice() {
        return "Free";
    }

    public CharSequence getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }
}
