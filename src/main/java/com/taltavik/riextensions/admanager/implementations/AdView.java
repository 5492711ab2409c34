/*
 * Builds the house interstitial as a full-screen black layout. The content, the image scaled to
 * fit or else the text centred in white, fills the layout, and a tap on it opens the click URL
 * through Utils.openUrl. An "X" button in the top-right corner calls close(), which finishes the
 * activity and then tells AdManager.listener that the ad is gone.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Utils;

/**
 * The house interstitial: the server's image (or its text) over the whole screen, opening the click
 * URL when tapped, with a close button. Closing tells the game the ad is gone.
 */
public class AdView extends RelativeLayout {
    private final Activity activity;
    /**
     * Guards close() so the activity finishes and onAdDismissed is sent at most once, for example
     * when the close button is tapped twice.
     */
    private boolean closed;

    public AdView(Activity activity, String text, final String clickUrl, String[] beacons, Bitmap image) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.BLACK);
        View content;
        // An image takes precedence, and the text is shown only when no image was given.
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content = imageView;
        } else {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            content = textView;
        }
        content.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Utils.openUrl(clickUrl);
            }
        });
        // The content is added first so that the close button, added after it, is drawn on top of
        // it and stays tappable.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button closeButton = new Button(activity);
        closeButton.setText("X");
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_TOP);
        corner.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, corner);
    }

    /** Ends the ad once: the activity finishes and the game is told. */
    public void close() {
        if (closed)
            return;
        // The flag is set before finish() so that a call to close() coming during the finish
        // returns early.
        closed = true;
        activity.finish();
        if (AdManager.listener != null)
            AdManager.listener.onAdDismissed();
    }
}
