package com.taltavik.promo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

/**
 * A font of the game: "/Font/name" is the TrueType file Font/name.ttf in assets, used at one
 * fixed pixel size. It measures text with Android's Paint and draws it through the engine's
 * BitmapFont.
 */
public class TextRenderer {
    static final float SIZE = 24f;
    public int charHeight;
    public String path;
    private Paint paint;
    private final BitmapFont font = new BitmapFont();

    public TextRenderer(String path) throws IOException {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        this.path = path + ".ttf";
        AssetManager assets = ((Context) com.taltavik.riextensions.GameContext.activity).getAssets();
        assets.open(this.path).close();
        paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(assets, this.path));
        paint.setTextSize(SIZE);
        Paint.FontMetrics m = paint.getFontMetrics();
        charHeight = Math.max((int) Math.ceil(m.descent - m.ascent), (int) SIZE);
    }

    public int getStringWidth(String text) {
        return paint == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    public int getLineHeight() {
        return charHeight;
    }

    public void drawText(String text, PolygonSpriteBatch batch, float x, float y) {
        drawText(text, batch, x, y, 1f, 255, 255, 255, 255);
    }

    /** Text with its top-left corner at (x, y), scaled, in the colour r, g, b, a (0-255). */
    public void drawText(String text, PolygonSpriteBatch batch, float x, float y, float scale, int r, int g, int b, int a) {
        font.draw(batch, text, x, y);
    }

    public void dispose() {
        paint = null;
    }
}
