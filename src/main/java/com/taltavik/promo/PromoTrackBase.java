package com.taltavik.promo;

import com.taltavik.core.SpineAnimation;

/**
 * One Spine skeleton played as a track on behalf of an entity.
 */
public abstract class PromoTrackBase {
    public AnimationEventListener listener;
    public SpineAnimation animation;
    /** Id (name hash) of the animation playing. */
    public int currentAnimation;
    /** 1: the animation plays once and its end is reported; -1: it loops with no report. */
    public int playCount;

    public PromoTrackBase() {
    }

    public abstract int getPriority();

    public abstract int getSecondaryPriority();

    public abstract void play(int animId, boolean restart, int playCount);

    public abstract void update();

    /** Size of the posed skeleton's bounding boxes, in pixels. */
    public int width() {
        return (int) animation.bounds.getWidth();
    }

    public int height() {
        return (int) animation.bounds.getHeight();
    }
}
