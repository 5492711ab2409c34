package com.taltavik.promo;

/**
 * Hit box centred on an entity's position. Its size is the entity's drawn size (frame strip or
 * skeleton), unless a width or height above zero is given.
 */
public class Bounds {
    public float left, top, right, bottom;
    private int w, h;

    public Bounds(AnimationEventListener owner, int width, int height) {
        update(owner, width, height);
    }

    public void update(AnimationEventListener owner, int width, int height) {
        w = width > 0 ? width : owner.drawnWidth();
        h = height > 0 ? height : owner.drawnHeight();
        left = owner.position.x - w / 2f;
        right = left + w;
        top = owner.position.y - h / 2f;
        bottom = top + h;
    }

    public int width() {
        return w;
    }

    public int height() {
        return h;
    }

    public boolean overlapsX(Bounds other) {
        return left < other.right && other.left < right;
    }
}
