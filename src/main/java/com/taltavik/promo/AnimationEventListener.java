package com.taltavik.promo;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Base of everything that lives in the race (riders, lap line, speed breakers, boost pads,
 * sprites) and of the Spine-driven popups: position, motion, hit box, animation and the
 * callbacks of its animations.
 */
public abstract class AnimationEventListener {
    /** 300 player, 309 lap line, 312-314 rivals, 315 speed breaker, 316 boost pad. */
    public int id;
    /** Centre, in screen pixels. */
    public Point position;
    /** Step per frame. */
    public Point velocity;
    public Bounds bounds;
    /** Zero or below: the hit box takes the drawn size. */
    public int boundsWidth, boundsHeight;
    /** Spine track (riders, popups). */
    public PromoTrackAnimation animation;
    /** Frame-strip animation (map entities). */
    public HeadEffect effect;
    /** Tilt of the skeleton in degrees, read when the track poses it. */
    public float rotation;
    /** Lanes 1 (highest on screen) to 4. Obstacles fill laneType and, for two-lane ones, laneTypeAlt. */
    public int lane, targetLane, laneType, laneTypeAlt;
    public boolean settled;
    public boolean spinOut, wrecked;

    public AnimationEventListener() {
    }

    public void update(float dt) {
    }

    public void render(PolygonSpriteBatch batch) {
    }

    public boolean onCollision(AnimationEventListener other) {
        return false;
    }

    /** A played-once track (Spine or frame strip) has finished. */
    public void onAnimationEvent(int animationId) {
    }

    /** A Spine event fired. */
    public void onAnimationEvent(int intValue, float floatValue, String stringValue) {
    }

    public void deactivate() {
    }

    int drawnWidth() {
        if (effect != null) return effect.getWidth();
        return animation != null ? animation.width() : 0;
    }

    int drawnHeight() {
        if (effect != null) return effect.getHeight();
        return animation != null ? animation.height() : 0;
    }
}
