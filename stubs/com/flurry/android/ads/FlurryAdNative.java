// Stand-in for Flurry's FlurryAdNative: a fetch answers on the main thread with a plain creative
// (a headline, a summary and a high-quality image asset); a tap on the tracking view is a click.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FlurryAdNative {
    private final String adSpace;
    private final Map<String, FlurryAdNativeAsset> assets = new HashMap<>();
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (adSpace == null || adSpace.isEmpty()) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 0);
                    return;
                }
                assets.put("headline", new FlurryAdNativeAsset("Test ad"));
                assets.put("summary", new FlurryAdNativeAsset("Open"));
                assets.put("secHqImage", new FlurryAdNativeAsset("ad.png"));
                listener.onFetched(FlurryAdNative.this);
            }
        });
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return assets.get(name);
    }

    public void setTrackingView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onClicked(FlurryAdNative.this);
            }
        });
    }
}
