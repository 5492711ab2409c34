package com.taltavik.promo;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;

/**
 * A tappable image (a button) centred on (x, y), with an id the listener switches on. With two
 * frames, toggle() swaps the one shown.
 */
public class TouchEvent {
    protected int id;
    public float x;
    public float y;
    protected Bitmap2[] frames;
    protected int frame;
    protected float hitWidth;
    protected float hitHeight;

    public static TouchEvent create(int id, int x, int y, Bitmap2 image, float hitWidth, float hitHeight) {
        TouchEvent t = new TouchEvent();
        t.id = id;
        t.x = x;
        t.y = y;
        t.frames = new Bitmap2[]{image};
        t.hitWidth = hitWidth;
        t.hitHeight = hitHeight;
        return t;
    }

    /** The hit area is the size of the first frame there is; a null frame shows nothing. */
    public static TouchEvent create(int id, int x, int y, Bitmap2[] frames) {
        Bitmap2 f = frames[0] != null ? frames[0] : frames[frames.length - 1];
        TouchEvent t = create(id, x, y, f, f.getWidth(), f.getHeight());
        t.frames = frames;
        return t;
    }

    public void render(PolygonSpriteBatch batch) {
        Bitmap2 b = frames[frame];
        if (b != null) Bitmap2.drawAtFloat(batch, b, x - b.getWidth() / 2f, y - b.getHeight() / 2f);
    }

    public boolean contains(int px, int py) {
        return Math.abs(px - x) <= hitWidth / 2 && Math.abs(py - y) <= hitHeight / 2;
    }

    public void toggle() {
        frame = (frame + 1) % frames.length;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "TouchEvent " + id + " at " + x + "," + y;
    }
}
