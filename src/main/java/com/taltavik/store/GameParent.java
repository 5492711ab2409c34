package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.StoreButton;

/**
 * A page of the store (characters, power-ups, utilities, star packs): a row of buttons that the
 * first pointer drags sideways and that glides on after release. It tracks that pointer
 * (activePointerId, 9999 for none) and how far it moved, so a drag is not taken for a tap.
 */
public abstract class GameParent extends AnimationEventListener {
    public static TextureAtlas sharedAtlas;
    public static SkeletonData sharedSkeletonData;

    public StoreScreen storeScreen;
    public int activePointerId = 9999;
    public int touchStartX;
    /** Distance dragged since the pointer went down. */
    public int dragDistance;
    private float glide;
    private float minX, maxX;
    private float scrolled;

    protected GameParent(int instanceId, BaseScreen parent) {
        if (parent instanceof StoreScreen) storeScreen = (StoreScreen) parent;
    }

    /** Records the page's buttons; the drag keeps the row between its first and last button. */
    public void addButtons(StoreButton[] buttons) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        for (StoreButton b : buttons) {
            minX = Math.min(minX, b.x);
            maxX = Math.max(maxX, b.x);
        }
        scrolled = 0;
        glide = 0;
    }

    /** Moves the row with the tracked pointer. */
    public void handleDrag(int x, int y, StoreButton[] buttons) {
        int dx = x - touchStartX;
        touchStartX = x;
        dragDistance += Math.abs(dx);
        glide = dx;
        shift(buttons, dx);
    }

    /** Lets the row glide on after a drag, slowing by the given share each frame. */
    public void updateButtons(StoreButton[] buttons, float friction) {
        if (Math.abs(glide) < 0.5f) {
            glide = 0;
            return;
        }
        shift(buttons, glide);
        glide *= 1 - friction;
    }

    private void shift(StoreButton[] buttons, float dx) {
        // the row may move left until its last button reaches the first one's place, and back
        float limit = -(maxX - minX);
        float next = Math.max(limit, Math.min(0, scrolled + dx));
        dx = next - scrolled;
        scrolled = next;
        for (StoreButton b : buttons) {
            b.x += dx;
        }
    }

    /** Prices and owned states are read live by the buttons, so there is nothing to rebuild. */
    public void refresh() {
    }

    protected abstract void update();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onBack();

    public abstract void dispose();

    public abstract void resetButtons();

    public abstract void touchDown(int pointer, int x, int y);

    public abstract void touchUp(int pointer, int x, int y);

    public abstract void touchDragged(int pointer, int x, int y);
}
