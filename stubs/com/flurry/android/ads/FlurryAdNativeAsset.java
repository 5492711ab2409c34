// Stand-in for Flurry's FlurryAdNativeAsset: a named text asset.
package com.flurry.android.ads;

import android.view.View;
import android.widget.TextView;

public class FlurryAdNativeAsset {
    private final String value;

    public FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return "STRING";
    }

    /**
     * Only a TextView gets the value in this stub; Flurry also loads image assets into an
     * ImageView.
     */
    public void loadAssetIntoView(View view) {
        if (view instanceof TextView) ((TextView) view).setText(value);
    }
}
