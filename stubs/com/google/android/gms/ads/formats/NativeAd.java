// Stand-in for AdMob's native ad base type; its Image is a plain solid creative the stand-in keeps in the
// app's cache folder (so its uri can be fetched) with the same colour as its drawable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class NativeAd {
    public static class Image {
        private final Uri uri;
        private final int color;

        public Image(Context context, String name, int color) {
            this.color = color;
            File file = new File(context.getCacheDir(), name + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uri = Uri.fromFile(file);
        }

        public Uri getUri() {
            return uri;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
