// Stand-in for Facebook Audience Network's NativeAd (4.x): a load answers on the main thread with a plain
// text creative that has no images (icon and cover carry no url).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = placementId != null && !placementId.isEmpty();
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(NativeAd.this);
                else listener.onError(NativeAd.this, new AdError("No placement id"));
            }
        });
    }

    public Image getAdIcon() {
        return new Image(null);
    }

    public Image getAdCoverImage() {
        return new Image(null);
    }

    public String getAdTitle() {
        return loaded ? "Test ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** Taps on the given views count as clicks on the ad. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
