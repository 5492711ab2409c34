// Stand-in for AdMob's native AdLoader: a load answers on the main thread with an app-install ad (or a
// content ad when only that format is asked for).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;
    private AdListener listener;

    private AdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(context, adUnitId);
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        /**
         * The options are ignored here, while AdMob applies them to the ads this loader returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }

    public void loadAd(final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int error = request.errorFor(adUnitId);
                if (error >= 0) {
                    if (listener != null) listener.onAdFailedToLoad(error);
                } else if (installListener != null) {
                    installListener.onAppInstallAdLoaded(new NativeAppInstallAd(context));
                } else if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd(context));
                }
            }
        });
    }
}
