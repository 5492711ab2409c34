/*
 * Each update eases the speed toward a target (zero unless driving, plus nitro while boosting),
 * and eases the height above the ground toward the target lane's lift. lane changes only when the
 * move ends, so Config's lane checks use the old lane meanwhile. Config calls onCollision for
 * breakers (315) and pads (316). A crash plays the fall animation, and its end event calls
 * config.onPlayerCrashed.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SpineAnimation;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.Point;
import com.taltavik.promo.PromoTrackAnimation;
import com.taltavik.store.StoreScreen;

/**
 * The player's bike (id 300). It stays at a fixed x while the map scrolls by its speed; a tap
 * above or below it moves it one lane up or down. Speed breakers crash it unless it is slow or
 * boosting, boost pads speed it up.
 */
public class PlayerBike extends AnimationEventListener {
    public float speed;
    /** Riding a boost pad's extra speed. */
    public boolean boosting;
    /** Driving (false while standing at the start, after a lap, or crashed). */
    public boolean started;
    private boolean stopping;
    private int boostFrames;
    private final float groundY;
    private float lift;
    private final Config config;

    public PlayerBike(Config config, float x, float groundY) {
        this.config = config;
        this.groundY = groundY;
        id = 300;
        lane = targetLane = 3;
        lift = liftOf(lane);
        position = new Point(x, groundY + lift);
        velocity = new Point();
        SpineAnimation sprite = StoreScreen.createPlayerSprite(Game.getSelectedSkin());
        animation = new PromoTrackAnimation(this, sprite);
        animation.play(DrivingAnimIds.animStartPoint, false, -1);
        animation.update();
        bounds = new Bounds(this, boundsWidth, boundsHeight);
    }

    /** Lift of a lane above the ground line: lane 1 is the highest on screen. */
    static float liftOf(int lane) {
        // Lane 1 gives -140 and lane 4 gives -10; any lane outside 1-4 would index past the array,
        // so changeLane keeps targetLane in that range.
        return new float[]{-140, -95, -50, -10}[lane - 1];
    }

    public float topSpeed() {
        // For example, a bikeSpeed of 20 gives a top speed of 14 pixels a frame, and that is how
        // far the map scrolls each frame.
        return BikeConstants.bikeSpeed * 0.7f;
    }

    public void startDriving() {
        started = true;
        stopping = false;
        animation.play(DrivingAnimIds.animStartDriving, false, 1);
    }

    public void stopDriving() {
        stopping = true;
        boosting = false;
        animation.play(DrivingAnimIds.animStopDriving, false, 1);
    }

    public boolean isFacingRight() {
        return true;
    }

    public boolean isStopped() {
        // Both conditions are needed: Config starts the next lap only after stopDriving and after
        // the bike has slowed fully to zero.
        return stopping && speed == 0;
    }

    public void changeLane(int dir) {
        int next = targetLane + dir;
        // A tap is ignored at the top or bottom lane, while wrecked, or before driving starts.
        if (next < 1 || next > 4 || wrecked || !started) return;
        targetLane = next;
        animation.play(dir < 0 ? DrivingAnimIds.animLaneUp : DrivingAnimIds.animLaneDown, false, 1);
    }

    @Override
    public void update(float dt) {
        // crash clears started, so started is true again only after a restart such as
        // startDriving; that clears wrecked on the next frame.
        if (wrecked && started) {
            // revived (save-me)
            wrecked = false;
        }
        // While boosting, the extra speed is nitroBoost / 5; for example, 40 adds 8 to the top
        // speed.
        float target = stopping || wrecked || !started ? 0 : topSpeed() + (boosting ? BikeConstants.nitroBoost / 5f : 0);
        // The bike gains 0.25 a frame and loses 0.5: from 0 to 14 takes 56 frames, and from 14
        // back to 0 takes 28.
        speed = speed < target ? Math.min(target, speed + 0.25f) : Math.max(target, speed - 0.5f);
        // A pad sets 90 frames, so the boost ends after about a second and a half at 60 frames a
        // second.
        if (boosting && --boostFrames <= 0) boosting = false;
        velocity.x = speed;

        float targetLift = liftOf(targetLane);
        // The lift moves 4 pixels a frame; going from lane 3 to lane 2 (-50 to -95) takes 12
        // frames, and the last step is clamped to the target.
        lift = lift < targetLift ? Math.min(targetLift, lift + 4) : Math.max(targetLift, lift - 4);
        if (lift == targetLift) lane = targetLane;
        position.y = groundY + lift;
        animation.update();
        bounds.update(this, boundsWidth, boundsHeight);
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        SpineAnimation.draw(batch, animation.animation.skeleton);
    }

    @Override
    public boolean onCollision(AnimationEventListener other) {
        if (wrecked || !started) return false;
        if (other.id == 315) {
            // A breaker halves the speed if the bike is under 12 or boosting; any other hit
            // crashes the bike.
            if (speed < 12 || boosting) {
                speed *= 0.5f;
                GameSounds.play(DrivingAnimIds.soundWheelHit);
            } else {
                crash();
            }
            return true;
        }
        if (other.id == 316) {
            boosting = true;
            boostFrames = 90;
            GameSounds.play(DrivingAnimIds.soundNitroLoop);
            return true;
        }
        return false;
    }

    void crash() {
        wrecked = true;
        started = false;
        speed = 0;
        boosting = false;
        GameSounds.play(DrivingAnimIds.soundCrashImpact);
        animation.play(DrivingAnimIds.animFallFarSlow, false, 1);
    }

    @Override
    public void onAnimationEvent(int animationId) {
        // The wrecked check makes a fall event that ends after a revive open no second save-me.
        if (animationId == DrivingAnimIds.animFallFarSlow && wrecked) {
            config.onPlayerCrashed();
        } else if (animationId == DrivingAnimIds.animStartDriving || animationId == DrivingAnimIds.animLaneUp
                || animationId == DrivingAnimIds.animLaneDown) {
            // The start and lane-change animations play once, then hand back to the looping
            // driving animation.
            animation.play(DrivingAnimIds.animDriving, false, -1);
        }
    }
}
