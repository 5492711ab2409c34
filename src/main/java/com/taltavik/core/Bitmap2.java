/*
 * Wraps a libGDX texture and a vertically flipped sprite over it, and offers static helpers that
 * draw bitmaps, sprite frames, filled rectangles, lines and text through one PolygonSpriteBatch.
 * Every image helper funnels into drawFull, which writes tint, position, origin, rotation and
 * scale onto the bitmap's own sprite before drawing, so those settings stay on the sprite between
 * calls. initialize must run first, after GameContext.context exists: it creates the shared tint
 * color, the pixel bitmap used for rectangles and lines, and the text renderer. Texture work that
 * starts off the main thread is posted to that thread, and the caller polls until it finishes.
 */
package com.taltavik.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.taltavik.promo.TextRenderer;

import java.io.IOException;

public class Bitmap2 {
    public Sprite sprite;
    public String path;
    public Texture texture;
    /**
     * Stretched by drawRect and drawLine to paint solid shapes; it stays null until initialize has
     * loaded it.
     */
    static Bitmap2 pixelBitmap;
    public static TextRenderer bitmapFont;
    /**
     * Set by the posted loader runnable; volatile so the polling loop in the constructor sees the
     * write made on the main thread.
     */
    volatile boolean textureReady = false;
    static GameContext context;
    /**
     * One Color reused by every drawFull call instead of allocating one per draw.
     */
    static Color tintColor;

    public static void initialize() {
        tintColor = new Color(1, 1, 1, 1);

        try {
            pixelBitmap = new Bitmap2("donotdelete/pixel");
            bitmapFont = new TextRenderer("/donotdelete/font");

            // Only reached when both loads succeed; an IOException leaves context unassigned and
            // any asset after the failing load null.
            context = GameContext.context;
        } catch (IOException e) {
            Log2.logException("Bitmap->static initializer", e);
            PlatformService.reportError("Bitmap->static initializer", e);
        }
    }

    /**
     * Leaves every field null; subBitmap fills them in.
     */
    public Bitmap2() { // for subBitmap()
    }

    /**
     * Normalizes the path before loading: it appends .png, strips Content/ when the path starts
     * with it, and drops a leading slash. For example, "Content/ui/button" becomes "ui/button.png"
     * and "/donotdelete/pixel" becomes "donotdelete/pixel.png".
     */
    public Bitmap2(String assetPath) { // normal loading
        Log2.log("Loading..." + assetPath, Log2.INFO);

        if (!assetPath.endsWith(".png")) {
            assetPath += ".png";
        }

        if (assetPath.startsWith("Content/")) {
            assetPath = assetPath.replace("Content/", "");
        }

        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }

        path = assetPath;

        // Textures have to be created on the main (GL) thread, so other threads post the load
        // there and poll every 5 ms until textureReady flips.
        if (Thread.currentThread().getId() != GameContext.context.mainThreadId) {
            textureReady = false;

            final String path = assetPath;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    texture = new Texture(Gdx.files.internal(path));
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    textureReady = true;
                }
            });

            // wait for OpenGL thread to finish loading textures
            while (!textureReady) {
                PlatformService.sleepThread(5);
            }
        } else {
            texture = new Texture(Gdx.files.internal(assetPath));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // The sprite covers the whole texture and is flipped vertically; subBitmap flips its
        // regions the same way.
        sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
        sprite.flip(false, true);
    }

    public int getWidth() {
        // Unscaled sprite size truncated to int; a scale set by drawFull does not change it.
        return (int) sprite.getWidth();
    }

    public int getHeight() {
        return (int) sprite.getHeight();
    }

    public static void clearScreen() { // static clear screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void draw(PolygonSpriteBatch g, Bitmap2 b, int x, int y) {
        // Passes every setting explicitly as a neutral value (white opaque tint, origin 0, no
        // rotation, scale 1), since the sprite keeps whatever an earlier drawFull set.
        Bitmap2.drawFull(g, b, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawTinted(PolygonSpriteBatch g, Bitmap2 b, int x, int y, int red, int green, int blue, int alpha) {
        Bitmap2.drawFull(g, b, x, y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, 1, 1);
    }

    public static void drawTransformed(PolygonSpriteBatch g, Bitmap2 b, int x, int y, float originx, float originy, float angle, float scalex, float scaley) {
        Bitmap2.drawFull(g, b, x, y, -1, -1, -1, -1, 255, 255, 255, 255, originx, originy, angle, scalex, scaley);
    }

    public static void drawScaledAt(PolygonSpriteBatch g, Bitmap2 b, float cx, float cy, int originx, int originy, float angle, float scaleX, float scaleY) {
        drawTransformed(g, b, (int) cx, (int) cy, originx, originy, angle, scaleX, scaleY);
    }

    public static void drawFrame(PolygonSpriteBatch g, SpriteFrame frame, int x, int y) {
        // Adds the frame's offsets to the requested position, then draws its bitmap untransformed.
        Bitmap2.draw(g, frame.bitmap, (x + frame.offsetX), (y + frame.offsetY));
    }

    public static void drawFrameAt(PolygonSpriteBatch g, SpriteFrame frame, float cx, float cy) {
        Bitmap2.draw(g, frame.bitmap, (int) cx + frame.offsetX, (int) cy + frame.offsetY);
    }

    public static void drawFrameTransformed(PolygonSpriteBatch g, SpriteFrame frame, float x, float y, float originx, float originy, float angle, float scalex, float scaley) {
        Bitmap2.drawTransformed(g, frame.bitmap, (int) x + frame.offsetX, (int) y + frame.offsetY, originx, originy, angle, scalex, scaley);
    }

    public static void drawAtFloat(PolygonSpriteBatch g, Bitmap2 b, float x, float y) {
        Bitmap2.draw(g, b, (int) x, (int) y);
    }

    public static void drawFull(PolygonSpriteBatch g, Bitmap2 b, int x, int y, int srcX, int srcY, int srcW, int srcH, int red, int green, int blue, int alpha, float originx, float originy, float angle, float scalex, float scaley) {
        // Negated, so a positive angle turns opposite to the sprite's own rotation direction.
        angle = -angle;

        // Channels 0–255 map to 0–1, so 128 gives about 0.502; setColor takes the values from the
        // shared tintColor.
        tintColor.r = red / 255f;
        tintColor.g = green / 255f;
        tintColor.b = blue / 255f;
        tintColor.a = alpha / 255f;
        b.sprite.setColor(tintColor);

        b.sprite.setPosition(x, y);

        // Origin, rotation and scale are set only when they differ, since each of those sprite
        // setters marks the vertices for recomputation.
        if (b.sprite.getOriginX() != originx || b.sprite.getOriginY() != originy) {
            b.sprite.setOrigin(originx, originy);
        }

        if (b.sprite.getRotation() != angle) {
            b.sprite.setRotation(angle);
        }

        if (b.sprite.getScaleX() != scalex || b.sprite.getScaleY() != scaley) {
            b.sprite.setScale(scalex, scaley);
        }

        b.sprite.draw(g);
    }

    public static void drawRectOpaque(PolygonSpriteBatch g, int x, int y, int w, int h, int red, int green, int blue) {
        Bitmap2.drawRect(g, x, y, w, h, red, green, blue, 255);
    }

    public static void drawRect(PolygonSpriteBatch g, int x, int y, int w, int h, int red, int green, int blue, int alpha) {
        // Stretches the pixel bitmap by w and h from a top-left origin.
        Bitmap2.drawFull(g, pixelBitmap, x, y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, w, h);
    }

    /**
     * Per instance, so threads filtering different bitmaps each wait for their own.
     */
    volatile boolean filterApplied;

    /**
     * Same hand-off as the constructor: off the main thread the filter change is posted and the
     * caller waits on filterApplied.
     */
    public void applyLinearFilter() {
        if (Thread.currentThread().getId() != GameContext.context.mainThreadId) {
            filterApplied = false;

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    filterApplied = true;
                }
            });

            // wait for OpenGL thread to apply the filter
            while (!filterApplied) {
                PlatformService.sleepThread(5);
            }
        } else {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    public static void drawText(PolygonSpriteBatch g, String str, int x, int y, int red, int green, int blue, int alpha) {
        bitmapFont.drawText(str, g, x, y, 1f, red, green, blue, alpha);
    }

    public static void drawTextAt(PolygonSpriteBatch g, String str, float cx, float cy) {
        // Always draws in opaque red.
        drawText(g, str, (int) cx, (int) cy, 255, 0, 0, 255);
    }

    public static int textWidth(String str) {
        return bitmapFont.getStringWidth(str);
    }

    public static int getFontHeight() {
        return bitmapFont.getLineHeight();
    }

    public static void drawLine(PolygonSpriteBatch g, float x1, float y1, float x2, float y2, int thickness, int red, int green, int blue, int alpha) {
        // The segment angle is computed in degrees and negated here, then negated again in
        // drawFull, so the sprite gets the atan2 angle itself; width is the segment length. For
        // example, (0,0) to (3,4) has length 5 and an angle of about 53.13 degrees, so the pixel
        // is scaled 5 by thickness.
        float angle = -(float) (Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
        float width = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        Bitmap2.drawFull(g, pixelBitmap, (int) x1, (int) y1, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, angle, width, thickness);
    }

    /**
     * The new bitmap shares b's texture rather than loading it again, so disposing either one
     * frees the texture both of them draw from.
     */
    public static Bitmap2 subBitmap(Bitmap2 b, int x, int y, int w, int h) {
        Bitmap2 bmp = new Bitmap2();
        bmp.path = b.path;
        bmp.texture = b.texture;
        bmp.sprite = new Sprite(bmp.texture, x, y, w, h);
        bmp.sprite.flip(false, true);

        return bmp;
    }

    public void dispose() {
        // Disposal is always posted to the main thread, even when called from it, so it runs on a
        // later frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (texture != null) {
                    texture.dispose();
                }
            }
        });
    }

    /**
     * Strict comparisons leave the edges outside: for a 10-wide bitmap at bx 0, x 5 is inside but
     * x 0 and x 10 are not. A null bitmap is logged and counts as outside.
     */
    public static boolean isPointInside(float x, float y, Bitmap2 b, float bx, float by) {
        boolean result = false;

        if (b == null) {
            Log2.logGame("Bitmap.isPointInsideBitmap() -> null bitmap encounterd");
        } else if ((x > bx) && (y > by) && (x < bx + b.getWidth()) && (y < by + b.getHeight())) {
            result = true;
        }

        return result;
    }

    public static boolean isPointInsideMargin(float x, float y, Bitmap2 b, float bx, float by, int margin) {
        // Widens the box by margin on all four sides; b must not be null, because unlike
        // isPointInside there is no null check.
        return (x > bx - margin) && (y > by - margin) && (x < bx + b.getWidth() + margin) && (y < by + b.getHeight() + margin);
    }

    public static void disposeAll(Bitmap2[] b) {
        // Tolerates a null array and null entries.
        if (b != null) {
            for (int i = 0; i < b.length; i++) {
                if (b[i] != null) {
                    b[i].dispose();
                }
            }
        }
    }
}
