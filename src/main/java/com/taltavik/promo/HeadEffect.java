package com.taltavik.promo;

import com.taltavik.core.Bitmap2;

/**
 * Frame-strip animation owned by an entity. frames[row][col] is the picture shown; a strip played
 * a fixed number of times reports its end to the owner as onAnimationEvent(row).
 */
public class HeadEffect {
    public Bitmap2[][] frames;
    public int currentAnimation;
    public int col;
    private final AnimationEventListener owner;
    private float framesPerPicture = 1;
    private float elapsed;
    private int playsLeft = -1;

    public HeadEffect(AnimationEventListener owner) {
        this.owner = owner;
    }

    /**
     * Shows the strip in a loop; one pass over all its pictures lasts ms milliseconds.
     */
    public void start(Bitmap2[] strip, int ms) {
        frames = new Bitmap2[][]{strip};
        framesPerPicture = strip == null || strip.length == 0 ? 1 : Math.max(1, ms * 60f / 1000f / strip.length);
        play(0, true, -1);
    }

    /**
     * Plays a row from its first picture (or goes on with it when it is already shown and
     * restart is false); count passes, or endless for a negative count.
     */
    public void play(int row, boolean restart, int count) {
        if (restart || row != currentAnimation) {
            col = 0;
            elapsed = 0;
        }
        currentAnimation = row;
        playsLeft = count;
    }

    public void update() {
        Bitmap2[] strip = frames == null ? null : frames[currentAnimation];
        if (strip == null || playsLeft == 0) {
            return;
        }
        if (++elapsed < framesPerPicture) {
            return;
        }
        elapsed = 0;
        if (col + 1 < strip.length) {
            col++;
        } else if (playsLeft > 0 && --playsLeft == 0) {
            owner.onAnimationEvent(currentAnimation);
        } else {
            col = 0;
        }
    }

    public int getWidth() {
        Bitmap2 b = current();
        return b == null ? 0 : b.getWidth();
    }

    public int getHeight() {
        Bitmap2 b = current();
        return b == null ? 0 : b.getHeight();
    }

    private Bitmap2 current() {
        return frames == null || frames[currentAnimation] == null ? null : frames[currentAnimation][col];
    }
}
