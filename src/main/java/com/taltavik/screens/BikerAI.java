/*
 * Simulates one computer-controlled rival on the scrolling tile map. Each update it shifts with
 * the world scroll, moves by its speed, falls under gravity, and lands on or snaps to ground and
 * slope tiles. It then measures its tilt from two ground probes and eases its speed toward a
 * target. Random timers pick lane changes, swerves, pushes, nitro bursts and stunts, reacting to
 * the player through config.player and to the other riders in config.bikers. Contacts with riders,
 * ramps and boost tiles arrive through onCollision, and animation callbacks chain stunts, jump
 * parts, landings and crash recovery. Flags such as onGround, jumping, pushing, nitroOn, spinOut
 * and wrecked are written by one step and read by later ones, so the call order inside update()
 * matters.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SpineAnimation;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.HeadEffect;
import com.taltavik.promo.Point;
import com.taltavik.promo.PromoTrackAnimation;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TileMap;
import com.taltavik.promo.Utils;

/**
 * AI-driven rival rider. update() runs a fixed pipeline each frame. The lane is a vertical lift
 * offset applied only while the skeleton is posed, and onAnimationEvent(animationId) drives the
 * animation state machine.
 */
public class BikerAI extends AnimationEventListener {
    /**
     * Static, so shared by all riders; deactivate() clears all four at once, for every instance.
     */
    public static TextureAtlas textureAtlas;
    public static SkeletonData skeletonDataRed;
    public static SkeletonData skeletonDataGreen;
    public static SkeletonData skeletonDataYellow;
    /**
     * Both cleared by resetFlags() whenever updateAngle gets past its crash and airborne early
     * returns.
     */
    boolean rayHitLeft;
    boolean rayHitRight;
    /**
     * Updated from jumpAngle on each frame that updateAngle holds a jump's tilt.
     */
    float lastGroundAngle = 0;
    /**
     * Set by launch() and cleared on landing. While it is set and the rider is airborne with
     * velocity.y at -8 or above, updateAngle returns before touching angle, freezing whatever tilt
     * the rider had at that point in the flight.
     */
    boolean launched = false;
    /**
     * Frames since speedOffset was last rolled; it counts only while the player's speed is 15 or
     * more and rolls again after passing 120.
     */
    public int speedTimer;
    /**
     * Added to the player's speed to give the speed updateSwerve eases toward; player 20 with
     * offset -4 gives 16.
     */
    public int speedOffset;
    /**
     * Frames into the current push; the push ends once this exceeds pushDuration × 60.
     */
    int pushTimer;
    /**
     * Frames counted while nitro is held but not boosting. Only reset() zeroes it, so once it has
     * passed nitroDelaySec × 60, later nitro starts on the first frame it counts again.
     */
    int nitroTimer;
    /**
     * Frames into the current nitro burst.
     */
    int nitroTime;
    /**
     * Length of the current burst, multiplied by 60 to compare with nitroTime.
     */
    int nitroDuration;
    /**
     * Overlay drawn beside the rider during landing animations; update() advances it only while
     * headActive is set.
     */
    private HeadEffect headEffect;
    private boolean headActive;
    /**
     * Hides the head effect for the rest of the current landing.
     */
    private boolean headStopRequested;
    /**
     * position.y with the lane lift added, taken during update() so render can place the head
     * effect at that height after the lift has been removed.
     */
    private float headY;
    /**
     * Frames since the last swerve roll; compared with swerveInterval.
     */
    private int swerveTimer;
    /**
     * Set by requestLaneChange and cleared when lift reaches its target; while set, further lane
     * requests are ignored.
     */
    private boolean laneChangePending;
    private int swerveInterval;
    /**
     * Set on steep slopes during a spin-out; updateSpeed then cuts forward speed to 0 and eases it
     * toward -5, sliding the rider backward.
     */
    private boolean crashSlide;
    /**
     * Set by a boost tile (id 316) touched above speed 10 and consumed by the next updateSpeed.
     */
    private boolean boostRequested;
    /**
     * Frames the player has stayed ahead of this rider in the same lane; after more than 30, a
     * lane change may be rolled.
     */
    private int behindTimer;
    /**
     * Degrees added to angle per frame during a spin-out; the sign is the spin direction.
     */
    private float spinSpeed;
    /**
     * Lift captured when a lane change is requested; updateSettled measures progress from it.
     */
    private float liftAtRequest;
    /**
     * Y of the rail lookahead: position.y, raised by 50 in lanes 1 and 2.
     */
    private float railScanY;
    /**
     * Whether the last frame already saw a rail ahead, so one rail approach gets one roll instead
     * of one per frame.
     */
    private boolean railAhead;
    /**
     * Length of the rail push, multiplied by 60 into frames; 0 means no rail push is being timed.
     */
    private int railDuration;
    private int railTimer;
    /**
     * Frames since the last random lane-change roll; a roll comes once it passes 120.
     */
    private int laneCheckTimer;
    /**
     * Tile just under the bottom edge, looked up each frame by updateVertical.
     */
    private TileInfo floorTile;
    /**
     * Spun by updateWheels each frame; initAnimation looks them up by bone name.
     */
    private Bone rearWheelBone;
    private Bone frontWheelBone;
    /**
     * Set when updateVertical or handleSlopeLanding puts the rider on a surface, and cleared over
     * air tiles and by launch(). Many checks in updateVertical see the previous frame's value.
     */
    private boolean onGround;
    /**
     * Limits tryTrick's in-air trick to one per airtime; cleared on landing.
     */
    private boolean animStarted;
    /**
     * Set by jump(). While set, gravity is 0.7 per frame and updateAngle holds jumpAngle. Cleared
     * on ground and when an air trick starts.
     */
    private boolean jumping;
    private boolean seenAir;
    /**
     * Tilt at the moment jump() was called, held by updateAngle while jumping.
     */
    private float jumpAngle;
    /**
     * Set by reset(). While true, updateLaneCheck does nothing and move() will not switch to the
     * stop animation.
     */
    private boolean spawnPending;
    /**
     * Cleared at the start of every handleSlopeLanding and set when it snaps a non-crashing,
     * non-rising rider onto a slope. Collision and spin-out handling treat it as not being on flat
     * ground.
     */
    private boolean onSlopeEdge;
    /**
     * Falling frames of the current airtime: frames off the ground with velocity.y at 0 or above.
     * Rising or grounded frames reset it.
     */
    private float airFrames;
    /**
     * Set when a front stunt's animation event arrives and cleared by startStunt; the balance
     * easing and the switch to the back stunt wait for it.
     */
    private boolean frontStuntEnded;
    /**
     * Rotated to balanceRotation every frame by updateBalance.
     */
    private Bone stuntBalanceBone;
    /**
     * Degrees for stuntBalanceBone. After a front stunt's event it eases by 1 per frame, toward 35
     * while pushing and toward 0 otherwise; outside front stunts it is 0.
     */
    private float balanceRotation;
    /**
     * Frames spent falling during an air trick; tryTrick zeroes it. Under 18, gravity is 0.1
     * instead of 0.4 per frame.
     */
    private int accelFrames;
    /**
     * Consecutive swerving frames, compared with stallLimit.
     */
    private int stallTimer;
    /**
     * Frames of landingStun so far; the stun ends when this passes 12, after 13 frames.
     */
    private int landingTimer;

    // =================TWEAKABLE PARAMETERS===============

    private boolean landingStun = false;
    /**
     * Set or toggled by updateSwerve. While true, updateStall keeps boosting speed,
     * updateAccelRate falls to the 0.01 rate, and the slope and landing animation choices change.
     */
    private boolean swerving = false;
    /**
     * Set by a successful push or rail roll. It keeps jump part B replaying, tips the balance bone
     * toward 35 after a front stunt, and picks rail animations on slopes.
     */
    private boolean pushing = false;
    /**
     * Nitro burst in progress: while fuel lasts, speed is set to BikeConstants.nitroBoostSpeed,
     * and fuel drains 0.2 per frame outside jump tricks.
     */
    private boolean nitroOn = false;

    private int laneChangeDelay = 20;
    /**
     * Counted in frames. The boost comes when stallTimer reaches 7, so a long swerve gets +2 speed
     * every 7 frames.
     */
    private long stallLimit = 6;    //For how long AI is allowed to swerve till it boosts its speed
    /**
     * Compared with airFrames: up to 41 falling frames plays animLandingNoMove5, and 42 or more
     * plays animLandingNoMove4.
     */
    private float landingThreshold = 41;                //If AI has been in the air certain amount of frames, he wont do a soft landing

    /**
     * Multiplies horizontal movement, gravity and speed easing. It starts at 0.5, but reset() and
     * updateVertical set it to 1, and no code here sets another value.
     */
    private float speedFactor = 0.5F;
    /**
     * A steep-slope spin-out sets spinSpeed to -10, replacing the ±15 that crash() gave.
     */
    private int crashSpinAmount = 10;
    /**
     * updateNitro compares nitroTimer with this × 60, so 2.5 means 150 frames.
     */
    private float nitroDelaySec = 2.5f; //The delay in seconds after which AI will start using nitro.

    // =================TWEAKABLE PARAMETERS===============

    private Config config;

    /**
     * Tilt in degrees. render resets it to 0 once it passes ±360, then copies it to rotation.
     */
    public float angle;
    public BikerAI(Config config, int laneIndex, int aiId) {
        // Must be set before initAnimation, which loads the skeleton by id; aiId 0, 1 and 2 give
        // 312, 313 and 314.
        id = 312 + aiId;
        this.config = config;
        // lane equal to targetLane means no lane change is in progress.
        lane = targetLane = laneIndex;

        initAnimation();

        position = new Point();
        velocity = new Point();

        // Puts the lane lift on at once, without easing, so the rider starts at its lane height.
        snapLift();
        bounds = new Bounds(this, boundsWidth, boundsHeight);
        bounds.update(this, boundsWidth, boundsHeight);
    }

    /**
     * Builds the Spine animation for this id and finds the wheel and balance bones that
     * updateWheels and updateBalance rotate each frame. A missing bone is only logged, leaving its
     * field null.
     */
    private void initAnimation() {
        animation = new PromoTrackAnimation(this, loadSkeleton(id));
        rearWheelBone = animation.animation.skeleton.findBone("bone5");
        frontWheelBone = animation.animation.skeleton.findBone("bone3");
        stuntBalanceBone = animation.animation.skeleton.findBone("stuntBalanceBone");
        // advanceJumpPart increments before choosing, so with 0 here the first air trick is stunt
        // 4.
        jumpPartIndex = 0;
        if (rearWheelBone == null) {
            Log2.logGame(" ============= ERROR: REAR WHEEL BONE NOT FOUND =============");
        }
        if (frontWheelBone == null) {
            Log2.logGame(" ============= ERROR: FRONT WHEEL BONE NOT FOUND =============");
        }
        if (stuntBalanceBone == null) {
            Log2.logGame(" ============= ERROR: STUNT BALANCE BONE NOT FOUND =============");
        }
        // Created and started here, but shown only during landings, as decided by
        // updateHeadEffect.
        headEffect = new HeadEffect(this);
        headEffect.start(Assets.headEffectAnim, 500);
    }

    /**
     * Ids 312, 313 and 314 load the red, green and yellow rider JSON with one shared atlas; any
     * other id is logged and null is returned.
     */
    private SpineAnimation loadSkeleton(int id) {
        SpineAnimation spine = null;

        if (id == 312) {
            Log2.logGame("gameplayview: " + config);
            spine = new SpineAnimation("CommonSkeleton/skeleton.atlas", "CommonSkeleton/biker_red.json", 0.3F,this);
        } else if (id == 313) {
            spine = new SpineAnimation("CommonSkeleton/skeleton.atlas", "CommonSkeleton/biker_green.json", 0.3F,this);
        } else if (id == 314) {
            spine = new SpineAnimation("CommonSkeleton/skeleton.atlas", "CommonSkeleton/biker_yellow.json", 0.3F,this);
        } else {
            Log2.logGame("=======  Wrong AI ID Supplied  ==========");
        }

        return spine;
    }

    public int maxNitro = 30;
    public float speed;
    public int targetSpeed;
    float frontWheelAngle, rearWheelAngle;
    int slopeAngle;
    float accelRate;
    public float nitro;
    int jumpPartIndex;
    float frameDelta;
    boolean soundPlayed;
    public float lift;
    public float targetLift;

    /**
     * Puts the rider back in the start pose. A velocity.y of 3 makes it fall onto the ground.
     * spawnPending stays true until onAnimationEvent sees the spawn animation and sets speed 15.
     */
    public void reset() {
        velocity.y = 3;
        targetSpeed = 0;
        speed = targetSpeed;
        angle = 0;

        nitro = 0;
        jumping = false;
        spawnPending = true;
        swerving = false;
        settled = false;
        nitro = 0;
        pushTriggered = false;
        pushDuration = 0;

        onGround = false;     //Flag to tell if player is currently on the ground or not. Is set to true after landing.
        animStarted = false;
        headActive = false;
        landingStun = false;
        landingTimer = 0;
        spinSpeed = 0;
        spinOut = false;
        wrecked = false;
        onSlopeEdge = false;
        crashSlide = false;
        boostRequested = false;
        launched = false;
        pushing = false;
        nitroOn = false;

        nitroTime = 0;
        nitroDuration = 0;
        nitroTimer = 0;
        speedTimer = 0;

        balanceRotation = 0;

        // Start pose. isBusy leaves it alone, and addSpeed turns it into the spawn animation at
        // speed 5 when acceleration first starts on the ground.
        animation.play(DrivingAnimIds.animStartPoint, false, -1);
        resetSpeedFactor();

        airFrames = 0;
        pushTimer = 0;
        nitroTimer = 0;
        behindTimer = 0;
    }

    @Override
    public void update(float delta) {
        frameDelta = delta;
        // Scroll comes first, so every later step uses this frame's screen position.
        applyScroll();
        // move() reads slopeAngle before handleSlopeLanding resets it below, so it uses the
        // previous frame's slope.
        move();
        // Lane, swerve, push, nitro and rail timers; this step may also respawn the rider.
        updateTimers();
        // Gravity and floor contact come before handleSlopeLanding, which may then overwrite y on
        // slopes.
        updateVertical();
        // Resets slopeAngle to 0 and sets it again only on slope tiles. updateSpeed and
        // updateAngle below read that value.
        handleSlopeLanding();
        // Wheel spin uses the velocity.x that move() set this frame.
        updateWheels();
        updateBalance();
        // Nitro refill and drain run before updateSpeed, which reads nitroOn and nitro.
        updateNitroState();
        updateSpeed();
        updateAngle();
        updateAirTime();
        updateLandingStun();
        updateSound();
        updateHeadEffect();
        updateSettled();
        // Bounds are refreshed before the tilt and lift offsets go on.
        bounds.update(this, boundsWidth, boundsHeight);

        // The tilt offset and the lane lift go on around animation.update() and come off in
        // reverse order.
        applyBalanceTilt(1);
        applyLift(1);

        animation.update();

        applyLift(-1);
        applyBalanceTilt(-1);

        // The head effect's frames advance only while it is active; render also needs onGround to
        // draw it.
        if (headActive) headEffect.update();
    }

    /**
     * Plays the passing sound once per overtake. It fires while the rider is on screen and more
     * than 15 faster than the player, and re-arms as soon as either condition stops holding.
     */
    private void updateSound() {
        if (isOnScreen() && isMuchFasterThanPlayer()) {
            if (!soundPlayed) {
                GameSounds.play(DrivingAnimIds.soundBikePassed);
                soundPlayed = true;
            }
        } else {
            soundPlayed = false;
        }
    }

    private boolean isMuchFasterThanPlayer() {
        // A rider at 31 against a player at 15 is 16 faster and counts; a rider at 30 does not.
        return speed - config.player.speed > 15;
    }

    private boolean isOnScreen() {
        // Same range that wreck() checks before playing its crash sound.
        return (position.x > -100 && position.x < Game.percentOfScreenWidth(150));
    }

    private void applyLift(int dir) {
        // Runs twice per update (add, then undo). lift moves by up to 4 per frame, on the add
        // only, so the undo removes what was added. lane and laneChangePending change only once
        // the lift has reached its target.
        updateLiftTarget();
        if (dir == 1) {
            // From -140 toward -95, the lift takes 12 frames: eleven steps of 4, then a last step
            // of 1.
            lift = Utils.approach(lift, targetLift, 4);
        }
        if (targetLift == lift) {
            laneChangePending = false;
            lane = targetLane;
        }
        position.y += (lift * dir);
        if (dir == 1) {
            // Taken only on the add call, when position.y carries the lift, for render's head
            // effect.
            headY = position.y;
        }
    }

    /**
     * Lanes 1 to 4 map to lifts -140, -95, -50 and -10; any other value leaves targetLift as it
     * was.
     */
    private void updateLiftTarget() {
        if (targetLane == 1) {
            targetLift = -140;
        } else if (targetLane == 2) {
            targetLift = -95;
        } else if (targetLane == 3) {
            targetLift = -50;
        } else if (targetLane == 4) {
            targetLift = -10;
        }
    }

    /**
     * Constructor form of applyLift: lift jumps straight to its target, so the check below always
     * passes and lane becomes targetLane.
     */
    private void snapLift() {
        updateLiftTarget();
        lift = targetLift;
        if (targetLift == lift) {
            laneChangePending = false;
            lane = targetLane;
        }
        position.y += lift;
    }

    /**
     * Instant lane switch used by the respawns. Lift is set without easing and the new lift is
     * added to position.y; for example, lane 2 moves it by -95.
     */
    public void setTargetLane(int newLane) {
        this.targetLane = newLane;
        updateLiftTarget();

        lift = targetLift;
        if (targetLift == lift) {
            laneChangePending = false;
            lane = targetLane;
        }
        position.y += lift;
    }

    /**
     * Subtracting the world scroll keeps position in screen space, so a rider with speed 0 drifts
     * at the scroll rate.
     */
    private void applyScroll() {
        position.x -= Gameplay.scrollSpeedX;
        position.y -= Gameplay.scrollSpeedY;
    }

    /**
     * On the ground and not crashing, lifts position.y by a truncated share of the tilt: angle -30
     * gives 12 (÷2.5) and angle 30 gives 20 (÷1.5). dir 1 applies the shift and -1 undoes it;
     * angle 0 adds nothing.
     */
    private void applyBalanceTilt(int dir) {
        if (onGround && !wrecked && !spinOut) {
            int shift = 0;

            if (angle < 0) {
                shift = (int) Math.abs((angle / 2.5f));
                position.y = position.y - (shift * dir);
            } else if (angle > 0) {
                shift = (int) Math.abs((angle / 1.5f));
                position.y = position.y - (shift * dir);
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // Wraps runaway spin: past ±360 the tilt snaps to 0 before it becomes rotation.
        if (angle > 360 || angle < -360) {
            angle = 0;
        }
        rotation = angle;

        SpineAnimation.draw(spriteBatch, animation.animation.skeleton);

        // The head effect sits left of the rider by its own width plus 30 px, at the lifted y
        // saved during update.
        float x = position.x - headEffect.getWidth() - 30;
        float y = headY;

        if (headActive && onGround) {
            Bitmap2.drawScaledAt(spriteBatch, headEffect.frames[headEffect.currentAnimation][headEffect.col], x, y, 0, 0, angle, 1f, 1f);
        }
    }

    @Override
    public boolean onCollision(AnimationEventListener with) {
        // Collisions are ignored while this rider is at the start pose, crashing or in the
        // post-crash landing stun, and also when the other body is crashing.
        if (animation.currentAnimation == DrivingAnimIds.animStartPoint || spinOut || wrecked || landingStun) {
            return false;
        }
        if (with.wrecked || with.spinOut) {
            return false;
        }

        // Ids 312-314 are riders of this class. Id 300 is handled the same way, and crash() adds
        // score only for 300.
        if (with.id == 313 || with.id == 312 || with.id == 314 || with.id == 300) {
            float distanceX = Math.abs(with.position.x - position.x);
            // A quarter of this rider's width: at width 100, a rider less than 25 px ahead of the
            // other gets hit.
            float tolerance = bounds.width() / 4;

            // Behind or level with the other: spins out, with a hop of -10 when on flat ground.
            if (position.x <= with.position.x)
            {

                if (onGround && !onSlopeEdge) {
                    Log2.logGame("aifall100 id-: " + id);
                    velocity.y = -10;
                    this.crash(1, with.id);
                    return true;
                } else {
                    Log2.logGame("aiFall1-- id: " + id);
                    this.crash(1, with.id);
                    return true;
                }
            } else if (position.x > with.position.x && distanceX < tolerance) {
                // Ahead but within tolerance: a wreck on flat ground, a spin-out on slopes or in
                // the air. Farther ahead, nothing happens and false is returned.
                if (onGround && !onSlopeEdge) {
                    Log2.logGame("playerCrash32");
                    wreck();
                    return true;
                } else {
                    Log2.logGame("playerFall22");
                    this.crash(1, with.id);
                    return true;
                }
            }
        }

        // RAMP
        else if (with.id == 315) {
            // A rising rider passes over ramps untouched.
            if (velocity.y < 0) return false;
            // Acts only while the rider is still left of the ramp. A stunt, nitro or a speed under
            // 12 clears it with jump(10), and speeds under 5 become 10 first. For example, speed
            // 14 with no stunt or nitro crashes with a hop.
            if (position.x < with.position.x) {

                if ((isStuntFront(animation.currentAnimation) || isStuntBack(animation.currentAnimation)) ||
                        (speed < 12 || isNitroBoosting())) {
                    if (speed < 5)
                        speed = 10;
                    jump(10);
                }

                else {
                    Log2.logGame("playerFall55");
                    velocity.y = -10;
                    this.crash(1, with.id);
                }
            }
        }

        // BOOST
        if (with.id == 316 && speed > 10) {
            boostRequested = true;
        }
        // Only rider contacts return true.
        return false;
    }

    /**
     * Any Spine event during the spawn animation counts; the int, float and string values are not
     * read.
     */
    @Override
    public void onAnimationEvent(int intValue, float floatValue, String stringValue) {
        if (animation.currentAnimation == DrivingAnimIds.animSpawnNoMove && spawnPending) {
            setSpeed(15);
            spawnPending = false;
        }

    }


    /**
     * Chooses what plays next when the animation system reports animationId. Branches are tried in
     * order and the first match wins. Some test animationId and others animation.currentAnimation,
     * so reordering them changes which rule handles an event.
     */
    @Override
    public void onAnimationEvent(int animationId) {

        if (animationId == DrivingAnimIds.animPushNitro) {

            // Push-nitro is followed by the looping nitro animation.
            animation.play(DrivingAnimIds.animNitro, false, -1);
        } else if (isLandingMove(animation.currentAnimation)) {
            // After a landing: stand-sit on the ground unless swerving, otherwise straight back to
            // nitro or driving.
            if (onGround && !swerving) {
                animation.play(DrivingAnimIds.animDriveStandSit, false, 1);
            } else {
                if (nitroOn) {
                    animation.play(DrivingAnimIds.animNitro, false, -1);
                } else {
                    animation.play(DrivingAnimIds.animDriving, false, -1);
                }
            }
        } else if (animationId == DrivingAnimIds.animDriveStandSit) {
            // Stand-sit ends in nitro while a burst is on, otherwise in driving.
            if (nitroOn) {
                animation.play(DrivingAnimIds.animNitro, false, -1);
            } else {
                animation.play(DrivingAnimIds.animDriving, false, -1);
            }
        } else if (animationId == DrivingAnimIds.animSpawnNoMove) {
            animation.play(DrivingAnimIds.animDriving, false, -1);
        } else if (isJumpPartA(animationId)) {
            // Jump stunts run part A, then B, then C. The landing after part C is played by
            // updateVertical on touchdown.
            advanceToPartB(animationId);
        } else if (isJumpPartB(animationId)) {
            // While pushing, part B replays, which also keeps nitro refilling in updateNitroState.
            if (pushing) {
                animation.play(animationId, true, 1);
            } else advanceToPartC();
        } else if (isJumpPartC(animationId)) {

        } else if (isStuntBack(animation.currentAnimation)) {
            // After a back stunt: push-nitro if a burst is on, otherwise driving.
            if (nitroOn)
                animation.play(DrivingAnimIds.animPushNitro, false, 1);
            else
                animation.play(DrivingAnimIds.animDriving, false, -1);
        } else if (isStuntFront(animation.currentAnimation)) {

            // The end of a front stunt sets frontStuntEnded. updateVertical then starts the matching
            // back stunt once the balance bone is back at 0.
            frontStuntEnded = true;

        } else if (isUpslopeRailBack(animation.currentAnimation)) {
            // The upslope back stunt ends in slope driving.
            animation.play(DrivingAnimIds.animDrivingSlope, false, -1);
        } else if (animationId == DrivingAnimIds.animBackTiltBack) {
            // The two tilt animations hand off to each other.
            animation.play(DrivingAnimIds.animFrontTilt, false, 1);
        } else if (animationId == DrivingAnimIds.animFrontTiltBack) {
            animation.play(DrivingAnimIds.animBackTilt, false, 1);
        } else if (animationId == DrivingAnimIds.animStartDriving) {
            animation.play(DrivingAnimIds.animDriving, false, -1);
        } else if (isCrashAnim(animationId)) {
            // Crash recovery: the crash flags clear, landingStun blocks collisions for 13 frames,
            // and the rider restarts from speed 1.
            wrecked = false;
            spinOut = false;

            landingStun = true;
            animation.play(DrivingAnimIds.animStartDriving, false, 1);
            speed = 1;
        } else if (animationId == 0)
        {
			// updateHeadEffect reads this during landings and clears it once no landing plays.
			headStopRequested = true;
        }
        
    }

    /**
     * Moves the rider horizontally and fires jump triggers found just ahead.
     */
    private void move() {
        // Slopes set slopeAngle to ±30 or ±45, which cuts horizontal speed: speed 18 at 45 degrees
        // gives about 12.7.
        velocity.x = speed * Utils.cosDegrees(slopeAngle);

        // Probes one frame ahead: x past the front half of the bounds plus this frame's
        // velocity.x, and y a quarter height below the centre.
        TileInfo trigger = config.map.getTileAt(position.x + bounds.width() / 2 + velocity.x, position.y + bounds.height() / 4);

        if (trigger != null && TileInfo.isJumpTrigger(trigger) && animation.currentAnimation != DrivingAnimIds.animJumpNoMove2) {
            // Steep-left triggers jump with velocity.x + 4, and others with velocity.x - 1,
            // truncated: velocity.x 18.5 gives 22 or 17. launch() acts only on the ground, but
            // jumping and jumpAngle are set either way.
            jump(TileInfo.isSteepLeft(trigger) ? (int) (velocity.x + 4) : (int) (velocity.x - 1));
        }

        // A rider stopped after spawning swaps the start-driving animation for the stop animation.
        if (!spawnPending && speed == 0 && animation.currentAnimation == DrivingAnimIds.animStartDriving) {
            animation.play(DrivingAnimIds.animStopDriving, false, 1);
        }
        // With full speedFactor, speed 18 on flat ground moves the rider 18 px per frame.
        position.x += (velocity.x * speedFactor);
    }

    /**
     * Long swerves build speed: every 7th consecutive swerving frame calls boostSpeed, and a frame
     * without swerving restarts the count.
     */
    private void updateStall() {
        if (swerving) {
            stallTimer += 1;
        } else {
            stallTimer = 0;
        }

        if (stallTimer > stallLimit) {
            boostSpeed();
            stallTimer = 0;
        }
    }

    /**
     * Applies gravity, finds the floor tile under the rider, and lands on, falls through or snaps
     * to it, choosing landing and driving animations on contact.
     */
    private void updateVertical() {
        if (wrecked || spinOut) {
            // Crashing riders fall at 0.5 per frame, without speedFactor.
            velocity.y += 0.5f;
        }
        else if (isJumpState(animation.currentAnimation) && velocity.y >= 0) {

            // Falling during a jump trick: gravity is 0.1 for the first 17 frames and 0.4 after
            // that, so the trick hangs near its peak.
            accelFrames += 1;

            if (accelFrames < 18) {
                velocity.y += 0.1f * speedFactor;
            } else {
                velocity.y += (speedFactor * 0.4f);
            }
        } else {
            if (jumping) {
                // A jump from jump() uses 0.7 per frame instead of 0.4; with force 10 it peaks
                // after about 15 frames.
                velocity.y += 0.7f * speedFactor;
            } else {
                velocity.y += (speedFactor * 0.4f);
            }
        }

        // Capped at 12. A frame where velocity.y is above -12 and not over 12 also resets
        // speedFactor to 1.
        if (velocity.y > 12) {
            velocity.y = 12;
        } else if (velocity.y > -12) {
            resetSpeedFactor();
        }

        // Looks half a frame of fall below the bottom edge, so the lookahead grows with fall
        // speed.
        floorTile = config.map.getTileAt(position.x, bounds.bottom + velocity.y / 2);

        updateFloorTile(floorTile);

        if (isJumpPartA(animation.currentAnimation) || isJumpPartB(animation.currentAnimation)) {
            if (TileInfo.isAir(floorTile) || TileInfo.isSlopeTile(floorTile)) {

            }

            else if (TileInfo.isSlopeEdge(floorTile)) {
            }
        }
        // Uses last frame's onGround: a grounded rider loses launched and jumping and can be
        // rolled for a push again on its next airtime.
        if (onGround) {
            launched = false;
            jumping = false;
            pushTriggered = false;
        }


        if (TileInfo.isAir(floorTile)) {
            onGround = false;
            // Nitro, or a lane change, going off an edge switches to the slope-driving pose.
            if ((animation.currentAnimation == DrivingAnimIds.animNitro && nitroOn) || isLaneAnim(animation.currentAnimation)) {
                animation.play(DrivingAnimIds.animDrivingSlope, false, 1);
            }

            position.y += (velocity.y * speedFactor);
        } else if (TileInfo.isSlopeTile(floorTile) || TileInfo.isSlopeEdge(floorTile)) {
            // Slope tiles only fall here; handleSlopeLanding snaps the rider onto them.
            position.y += (velocity.y * speedFactor);
        } else if (TileInfo.isGround(floorTile)) {
            if (!wrecked && !spinOut) {
                if (!onGround && angle > 80 && angle < 270) {
                } else if (!onGround && angle < -80 && angle > -270) {
                }

                // Busy animations keep playing on contact. Otherwise a finished nitro shows
                // stand-sit, and a first ground frame lands with speed scaled by cos(angle) (18 at
                // 30° gives about 15.6). A front stunt waits for its back half, and anything else
                // drives, except a lane animation while config reports a blocked direction.
                if (!isBusy()) {
                    if (isNitroRunning()) {
                        animation.play(DrivingAnimIds.animDriveStandSit, false, 1);
                    } else if (!onGround) {
                        speed = speed * Utils.cosDegrees(angle);
                        playLandingAnim();
                    } else if (isStuntFront(animation.currentAnimation) && !pushing) {
                        // The back stunt starts only after the front stunt's event and once the
                        // balance bone is back at 0.
                        if (frontStuntEnded && !isStuntBack(animation.currentAnimation) && balanceRotation == 0) {
                            startBackStunt(animation.currentAnimation);
                        }
                    } else if (animation.currentAnimation != DrivingAnimIds.animLaneDown && animation.currentAnimation != DrivingAnimIds.animLaneUp
                            || !config.downBlocked && !config.upBlocked) {
                        animation.play(DrivingAnimIds.animDriving, false, -1);
                    }
                }

                // Landing for animations that isBusy shields above: jump-no-move 2, jump part C
                // and the two nitro animations land when they touch ground while falling.
                if ((animation.currentAnimation == DrivingAnimIds.animJumpNoMove2 || isJumpPartC(animation.currentAnimation) ||
                        hasNoTrick(animation.currentAnimation) ||
                        isSlideAnim(animation.currentAnimation)) && velocity.y > 0 && !onGround) {
                    speed = speed * Utils.cosDegrees(angle);
                    playLandingAnim();
                }
            } else if (spinOut) {
                // A spinning rider that was already on flat ground wrecks.
                if (onGround && !onSlopeEdge) {
                    Log2.logGame("aiCrash3-- id: " + id);
                    wreck();
                    crashSlide = false;
                }
            } else if (wrecked) {

            }

            // Any ground tile ends the fall: flags reset and the centre is placed half a bounds
            // height above the tile's top.
            onGround = true;
            jumping = false;
            animStarted = false;
            bounds.update(this, boundsWidth, boundsHeight);
            position.y = floorTile.position.y - bounds.height() / 2;
        } else if (TileInfo.isFallThrough(floorTile)) {
            position.y += (velocity.y * speedFactor);
        }

        if (TileInfo.isAir(floorTile)) {
            // seenAir is only ever set to true in this class. Once any such floor tile has been
            // seen, the air branch of tryTrick stays available.
            seenAir = true;
        }

        bounds.update(this, boundsWidth, boundsHeight);
    }

    /**
     * A nitro animation still playing on the ground after the burst has ended.
     */
    private boolean isNitroRunning() {
        return onGround && animation.currentAnimation == DrivingAnimIds.animNitro && !nitroOn;
    }

    private void playLandingAnim() {
        if (airFrames <= landingThreshold) {
            animation.play(DrivingAnimIds.animLandingNoMove5, false, 1);
        } else {
            animation.play(DrivingAnimIds.animLandingNoMove4, false, 1);
        }
    }

    /**
     * Animations that a ground contact in updateVertical must not replace with driving or a
     * landing.
     */
    private boolean isBusy() {
        return animation.currentAnimation == DrivingAnimIds.animPushNitro ||
                isLandingMove(animation.currentAnimation) ||
                animation.currentAnimation == DrivingAnimIds.animDriveStandSit ||
                animation.currentAnimation == DrivingAnimIds.animStartPoint ||
                animation.currentAnimation == DrivingAnimIds.animSpawnNoMove ||
                isCrashAnim(animation.currentAnimation) ||
                (isLaneAnim(animation.currentAnimation) && targetLane != lane) ||
                animation.currentAnimation == DrivingAnimIds.animStopDriving ||
                animation.currentAnimation == DrivingAnimIds.animStartDriving ||
                animation.currentAnimation == DrivingAnimIds.animJumpNoMove2 ||
                animation.currentAnimation == DrivingAnimIds.animNitro && nitroOn && nitro > 0 ||
                isStuntFront(animation.currentAnimation) && pushing ||
                isStuntBack(animation.currentAnimation) ||
                isJumpPartC(animation.currentAnimation);
    }

    private void jump(int force) {
        // An active nitro burst overrides the force with 27. noAnim is true, so the current
        // animation keeps playing.
        force = nitroOn && nitro > 0 ? 27 : force;
        jumping = true;
        launch(force, true, false);
        jumpAngle = angle;
    }

    private void updateFloorTile(TileInfo tile) {
    }

    /**
     * Runs every frame and first clears slopeAngle and onSlopeEdge. If a slope or slope-edge tile
     * lies 10 px above the bottom edge and the rider has sunk below its surface, the rider is
     * snapped onto the slope.
     */
    private void handleSlopeLanding() {
        TileInfo slopeTile;

        slopeAngle = 0;
        onSlopeEdge = false;

        bounds.update(this, boundsWidth, boundsHeight);
        // Probes 10 px above the bottom edge, so a rider partly sunk into a slope still finds it.
        slopeTile = config.map.getTileAt(position.x, bounds.bottom - 10);


        if (slopeTile != null && (TileInfo.isSlopeTile(slopeTile) || TileInfo.isSlopeEdge(slopeTile))) {
            // findGroundPoint starts 1 px above the bottom and climbs to the first slope tile's
            // surface.
            Point p = findGroundPoint(position.x, bounds.bottom - 1);
            // The centre belongs animation.height() / 2 above the surface; a centre lower than
            // that means the rider has sunk in.
            if (position.y > p.y - animation.height() / 2) {

                if (wrecked || spinOut)
                {

                    if (spinOut)
                    {
                        // A spin-out on a steep slope turns into a backward slide spinning the
                        // other way.
                        if (TileInfo.isSteepSlope(slopeTile)) {
                            crashSlide = true;
                            spinSpeed = -crashSpinAmount;
                        }
                        position.y = p.y - animation.height() / 2;

                    } else if (wrecked) {
                        position.y = p.y - animation.height() / 2;
                    }
                } else
                {
                    // Touching a slope mid-trick (part A or B) crashes the rider.
                    if (isJumpPartA(animation.currentAnimation) || isJumpPartB(animation.currentAnimation)) {
                        Log2.logGame("aifall3-- id: " + id);
                        this.crash(1, 0);
                    } else if (TileInfo.isSteepSlope(slopeTile) && ((angle > 25 && angle < 270) || (angle < -120 && angle > -355))) {
                        // On a steep slope, a tilt between 25 and 270 or between -355 and -120
                        // crashes. crash(-1) sets spinSpeed to -15, and the lines below replace it
                        // with -10.
                        Log2.logGame("aifall4-- id: " + id);
                        this.crash(-1, 0);
                        crashSlide = true;
                        spinSpeed = -crashSpinAmount;
                    }

                    position.y = p.y - animation.height() / 2;

                    // While rising, the rider is snapped but not marked grounded, and slopeAngle
                    // stays 0 for this frame.
                    if (velocity.y < 0) {
                        return;
                    }
                    onSlopeEdge = true;

                    // Slope animation choice, skipped during landings. Swerving drives on the
                    // slope, nitro pushes unless a nitro animation already plays, and pushing
                    // starts a rail stunt. An upslope alt stunt turns to its back half; otherwise
                    // the slope pose plays once any lane change is done.
                    if (!isLandingMove(animation.currentAnimation)) {
                        if (swerving) {
                            animation.play(DrivingAnimIds.animDrivingSlope, false, 1);
                        } else if (nitroOn && nitro > 0) {
                            if (!isSlideAnim(animation.currentAnimation)) {
                                animation.play(DrivingAnimIds.animPushNitro, false, 1);
                            }
                        } else if (pushing) {
                            playSlopeAnim(slopeTile);

                        } else if (isUpslopeRailAlt(animation.currentAnimation)) {

                            switchUpslopeToBack(animation.currentAnimation);
                        } else if (isUpslopeRailBack(animation.currentAnimation)) {

                        } else if (!isLaneAnim(animation.currentAnimation) || lane == targetLane) {
                            animation.play(DrivingAnimIds.animDrivingSlope, false, 1);
                        }
                    }


                    // First contact after a fall plays a landing.
                    if (!onGround) {
                        playLandingAnim();
                    }
                }

                launched = false;
                onGround = true;
                animStarted = false;

                // Sets slopeAngle for this frame; non-slope tiles leave it at 0.
                setSlopeAngle(slopeTile);

                // Pushes the rider down after the snap by a share of the animation height: 10%,
                // 11% or 3% for shallow-right, steep-right and shallow-left, and nothing for
                // steep-left. With height 200 that is 20, 22 or 6 px.
                nudgeByTile(slopeTile);
            }
        }
    }

    private void nudgeByTile(TileInfo tile) {
        if (TileInfo.isShallowRight(tile)) {
            position.y += Game.fromPercent(10, animation.height());
        } else if (TileInfo.isSteepRight(tile)) {
            position.y += Game.fromPercent(11, animation.height());
        } else if (TileInfo.isShallowLeft(tile)) {
            position.y += Game.fromPercent(3, animation.height());
        }
    }

    /**
     * Copies of the last probe points that updateAngle used for a tilt.
     */
    Point slopeStart, slopeEnd;

    /**
     * Sets angle each frame. Spin-outs add spinSpeed, launches keep their tilt and jumps hold
     * jumpAngle; on the ground the tilt comes from the line between two probe points.
     */
    public void updateAngle() {
        if (wrecked || spinOut) {
            if (spinOut) {
                // Spin-outs roll: the roll animation starts once, and the tilt grows by spinSpeed
                // each frame, so 15 per frame turns a full circle in 24 frames.
                if(this.animation.currentAnimation != DrivingAnimIds.animFallRoll)
                    this.animation.play(DrivingAnimIds.animFallRoll, false, 1);

                this.angle = this.angle + spinSpeed;
            }

            return;
        }

        if (!onGround && launched && velocity.y >= -8) {
            return;
        }

        resetFlags();

        if (jumping) {
            angle = jumpAngle;
            lastGroundAngle = angle;
            return;
        } else {
            // Ground default is flat; the probing below may replace it with a slope angle.
            angle = 0;
        }

        if ((isFreeFall())) {
            return;
        }

        bounds.update(this, boundsWidth, boundsHeight);
        // Two probes sit on either side of position.x. Each walks down one tile at a time through
        // tiles of the type updateVertical falls through, and gives up past Screen.screenHeight /
        // Config.scale.
        float leftX = probeLeftX();
        float rightX = probeRightX();
        // Both probes start one bounds height above position.y.
        float leftY = position.y - bounds.height();
        float rightY = leftY;
        TileInfo tile = null;
        Point leftPoint = new Point();
        boolean left = false;

        do {
            if (TileInfo.isAir(config.map.getTileAt(leftX, leftY))) {
                leftY += TileMap.tileSize;
                if (leftY > Screen.screenHeight / Config.scale)
                {
                    return;
                }
                continue;
            }
            tile = config.map.getTileAt(leftX, leftY);
            // Only slope tiles mark a side as found; a flat surface still supplies a point.
            // Fall-through or hazard tiles end the update with angle 0.
            if (tile != null && TileInfo.isSlopeTile(tile)) {

                // The surface point comes from the tile's height map at this x.
                leftPoint = findSlopeTop(leftX, leftY, tile.id);

                if (leftPoint == null) {
                    return;
                }
                left = true;
                break;
            } else if (TileInfo.isAir(tile) || TileInfo.isFallThrough(tile) || TileInfo.isHazard(tile)) {
                return;
            } else {
                if (tile != null) {
                    // A flat tile gives its top edge as the point.
                    leftPoint.set(leftX, tile.position.y);
                }

                break;
            }
        } while (true);

        Point rightPoint = new Point();
        boolean right = false;
        do {
            if (TileInfo.isAir(config.map.getTileAt(rightX, rightY))) {
                rightY += TileMap.tileSize;
                if (rightY > Screen.screenHeight / Config.scale)
                {
                    return;
                }
                continue;
            }
            tile = config.map.getTileAt(rightX, rightY);
            if (tile != null && TileInfo.isSlopeTile(tile)) {

                rightPoint = findSlopeTop(rightX, rightY, tile.id);

                if (rightPoint == null) {
                    return;
                }
                right = true;
                break;
            } else if (TileInfo.isAir(tile) || TileInfo.isFallThrough(tile) || TileInfo.isHazard(tile)) {
                return;
            } else {
                if (tile != null && !TileInfo.isFallThrough(tile)) {
                    rightPoint.set(rightX, tile.position.y);
                }

                break;
            }
        } while (true);

        // Needs a slope under at least one probe; two flat points leave angle at 0.
        if (right || left) {

            slopeStart = new Point(leftPoint);
            slopeEnd = new Point(rightPoint);

            // angle = -Utils.slopeAngle(|dy/dx|), with the sign flipped again when dy < 0. A left
            // probe lower on screen than the right one (dy > 0) gives a negative angle; equal x
            // leaves angle at 0.
            float dy = (leftPoint.y - rightPoint.y);
            float dx = leftPoint.x - rightPoint.x;
            float gradient;
            if (dx == 0) {

            } else {
                gradient = Math.abs(dy / dx);
                int degrees = Utils.slopeAngle(gradient);

                degrees = dy < 0 ? -degrees : degrees;
                this.angle = -degrees;
            }
        }

    }

    /**
     * Starts a spin-out once; later calls while crashing do nothing. Speed halves (18 becomes 9),
     * pushing and nitro stop, and spinSpeed becomes 15 × direction.
     */
    public void crash(int direction, int otherId) {
        if (!wrecked && !spinOut) {
            // Score goes only to a hit from id 300, and only before Game2.finished is set.
            if (otherId == 300 && !Game2.finished) {
                ScoreKeeper.addScore(DrivingAnimIds.knockoutBonus * DrivingAnimIds.scoreMultiplier);
            }
            spinOut = true;
            pushing = false;
            nitroOn = false;
            speed /= 2;
            spinSpeed = 15 * direction;
            GameSounds.play(DrivingAnimIds.soundRivalCrashImpact);
        }
    }

    private void resetFlags() {
        rayHitRight = false;
        rayHitLeft = false;
        rayIndex = -1;
        raySign = 1;
    }

    /**
     * Any airborne state or jump animation counts, so updateAngle keeps the flat default.
     */
    private boolean isFreeFall() {
        return animation.currentAnimation == DrivingAnimIds.animJumpNoMove2 || isJumpState(animation.currentAnimation) || !onGround;
    }

    /**
     * Probe offsets are percents of bounds width, chosen by slopeAngle. With width 100 on flat
     * ground, the probes sit 30 px left and 30 px right.
     */
    private float probeLeftX() {
        // Left offsets by slopeAngle: -45 gives 10%, 45 gives 60%, -30 gives 35%, and 30 gives
        // 60%.
        int percent = 60;
        if (slopeAngle == -45) {
            percent = 10;
        } else if (slopeAngle == 45) {
            percent = 60;
        } else if (slopeAngle == -30) {
            percent = 35;
        } else if (slopeAngle == 30) {
            percent = 60;
        } else {
            percent = 30;
        }

        return position.x - Game.fromPercent(percent, bounds.width());
    }

    /**
     * Right offsets by slopeAngle: -45 gives 60%, 45 gives 0%, -30 gives 50%, 30 gives 10%, and
     * flat gives 30%. On a 45 slope the right probe sits at position.x itself.
     */
    private float probeRightX() {
        int percent = 30;
        if (slopeAngle == -45) {
            percent = 60;
        } else if (slopeAngle == 45) {
            percent = 0;
        } else if (slopeAngle == -30) {
            percent = 50;
        } else if (slopeAngle == 30) {
            percent = 10;
        }

        return position.x + Game.fromPercent(percent, bounds.width());
    }

    int rayIndex = -1, raySign = 1;
    /**
     * Allows one push roll per airtime: set by updatePush, cleared by updateVertical when
     * grounded.
     */
    boolean pushTriggered = false;
    /**
     * Push length, multiplied by 60 into frames.
     */
    int pushDuration = 0;

    /**
     * Converts the screen point to map pixels by adding the scroll, finds the tile's index in
     * TileInfo.slopeTileTypes, and reads that slope's height map at the column within the tile.
     * The surface y is ty + tileSize - height, so height 0 is the tile's bottom edge. Returns null
     * for a non-slope tile.
     */
    private Point findSlopeTop(float x, float y, int slopeType) {
        int ix = (int) x;
        int mapX = config.map.scrollX + ix;
        int mapY = (int) y + config.map.scrollY;

        int index = Utils.indexOf(TileInfo.slopeTileTypes,
                config.map.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize]);
        if (index != -1) {
            int tx = mapX / TileMap.tileSize * TileMap.tileSize - config.map.scrollX;//This is left corner of the tile on screen
            int ty = mapY / TileMap.tileSize * TileMap.tileSize - config.map.scrollY;//This is top corner of the tile on screen

            byte height = 0;
            try {
                // ix - tx is the column inside the tile. An out-of-range lookup is logged and
                // leaves height at 0.
                height = TileInfo.heightMaps[index][ix - tx];

            } catch (Exception e) {
                Log2.logGame("HeightMaps[" + index + "][" + (ix - tx) + "]");
                e.printStackTrace();
            }
            Point point = new Point();
            point.x = ix;
            point.y = TileMap.tileSize + ty - height;
            return point;
        } else {
            Log2.logGame("sloping tile index not found");
            return null;
        }
    }

    /**
     * Counts falling frames only; rising or grounded frames reset it, so it measures time since
     * the apex.
     */
    private void updateAirTime() {
        if (!onGround && velocity.y >= 0) {
            airFrames += 1;
        } else {
            airFrames = 0;
        }
    }

    private void updateLandingStun() {
        if (landingStun) {
            landingTimer += 1;
            if (landingTimer > 12) {
                landingStun = false;
                landingTimer = 0;
            }
        }

    }

    /**
     * Works like findSlopeTop, but a non-slope tile makes it retry 1 px higher. It climbs from the
     * given y to the first slope tile above and returns that slope's surface point.
     */
    private Point findGroundPoint(float x, float y) {
        int ix = (int) x;
        int iy = (int) y;

        int mapX = config.map.scrollX + ix;
        int mapY = config.map.scrollY + iy;

        int col = mapX / TileMap.tileSize;
        int row = mapY / TileMap.tileSize;
        int index = Utils.indexOf(TileInfo.slopeTileTypes,
                config.map.tiles[row][col]);
        if (index != -1) {
            int tx = col * TileMap.tileSize - config.map.scrollX;//This is left corner of the tile on screen
            int ty = row * TileMap.tileSize - config.map.scrollY;//This is top corner of the tile on screen

            byte height = 0;
            try {
                height = TileInfo.heightMaps[index][ix - tx];

            } catch (Exception e) {
                Log2.logGame("HeightMaps[" + index + "][" + (ix - tx) + "]");
                e.printStackTrace();
            }
            Point point = new Point();
            point.x = ix;
            point.y = TileMap.tileSize + ty - height;
            return point;
        } else {
            iy--;
            return findGroundPoint(ix, iy);
        }
    }

    /**
     * Nitro refills 0.08 per frame during jump part B and drains 0.2 per frame during a burst
     * outside jump tricks. A full 30 lasts 150 burst frames and takes 375 part-B frames to refill
     * from empty.
     */
    private void updateNitroState() {
        if (isJumpPartB(animation.currentAnimation))
            refillNitro();
        if (nitroOn && !isJumpState(animation.currentAnimation))
            drainNitro();
    }

    private void drainNitro() {
        nitro -= 0.2f;
        // Going below 0 ends the burst and clamps fuel to 0.
        if (nitro < 0) {
            nitroOn = false;
            nitro = 0;
        }
    }

    private void refillNitro() {
        nitro += 0.08f;

        if (nitro > maxNitro)
            nitro = maxNitro;
    }

    /**
     * Chooses targetSpeed from slope and animation, applies fixed speeds for stunts and nitro,
     * then eases toward the target by accelRate × speedFactor.
     */
    private void updateSpeed() {
        // Stall boosts come first, before targetSpeed is chosen.
        updateStall();

        updateAccelRate();

        // Negative slopeAngle (the left slopes) aims for speed 10. Positive aims for 0 but first
        // raises speeds below 1 to 1.
        if (slopeAngle < 0) {
            targetSpeed = 10;
        } else if (slopeAngle > 0) {
            targetSpeed = 0;
            if (speed < 1)
                speed = 1;
        } else if (animation.currentAnimation == DrivingAnimIds.animStartPoint) {
            targetSpeed = 0;
        } else {
            targetSpeed = 18;
        }

        // Landings shed 0.05 per frame.
        if (isLandingMove(animation.currentAnimation)) {
            speed -= 0.05f * speedFactor;
        }

        // Front stunts pin speed at BikeConstants.maxSpeed.
        if (isStuntFront(animation.currentAnimation)) {
            speed = BikeConstants.maxSpeed;
        }

        // During a burst, speed is set to the boost speed. accelRate is normally 0 then, so the
        // easing below leaves it alone, and the max-speed pull-back skips nitro.
        if (nitroOn && nitro > 0) {
            setSpeed(BikeConstants.nitroBoostSpeed);
        }

        // Crash slide: forward speed is cut to 0, then eased toward -5 by 0.5 × speedFactor per
        // frame.
        if (spinOut && crashSlide) {
            if (speed > 0) {
                speed = 0;
            }
            speed = Utils.approach(speed, -5, speedFactor * 0.5f);
        } else if (wrecked) {
            speed = 0;
        } else {
            // A boost tile raises speed to at least 10 and uses accelRate 1 for this frame only.
            if (boostRequested) {
                accelRate = 1;
                if (speed < 10) {
                    speed = 10;
                }
                boostRequested = false;
            }

            speed = Utils.approach(speed, targetSpeed, accelRate * speedFactor);

            // keep the speed a little below the max speed
            if (speed > BikeConstants.maxSpeed && !nitroOn) {
                // Above the cap without nitro, speed drifts down 0.5 per frame toward maxSpeed -
                // 1.
                speed = Utils.approach(speed, BikeConstants.maxSpeed - 1, speedFactor * 0.5f);
            }
        }
    }

    /**
     * Sets the ease step. 0 with nitro. On the ground and neither swerving nor pushing: 0.05 on
     * flat ground and -0.002 × slopeAngle on slopes (slope -45 gives 0.09, slope 30 gives -0.06).
     * 0.01 otherwise.
     */
    private void updateAccelRate() {
        if (nitroOn) {
            accelRate = 0;
        } else if (onGround && !swerving && !pushing) {
            if (slopeAngle == 0) {
                accelRate = 0.05f;
            } else if (slopeAngle < 0 || slopeAngle > 0) //Slope angle is getting applied to the gas
            {
                accelRate = -0.002f * slopeAngle;
            }
        } else {
            accelRate = 0.01f;
        }
    }

    /**
     * Eases the stunt balance bone. After a front stunt's event it moves 1 degree per frame,
     * toward 35 while pushing or back toward 0 otherwise, so 35 to 0 takes 35 frames. Outside
     * front stunts it snaps to 0.
     */
    private void updateBalance() {
        if (frontStuntEnded && isStuntFront(animation.currentAnimation)) {
            if (pushing) {

                balanceRotation = Utils.approach(balanceRotation, 35, 1);
                if (balanceRotation >= 35) {
                }
            } else {
                balanceRotation = Utils.approach(balanceRotation, 0, 1);
            }
        } else {
            balanceRotation = 0;
        }

        stuntBalanceBone.rotation = balanceRotation;
    }

    /**
     * Each wheel angle decreases by truncated velocity.x × 2.2 degrees per frame, so velocity.x
     * 18.9 gives -39.6. Angles below -360 wrap to 0.
     */
    private void updateWheels() {
        frontWheelAngle = frontWheelAngle - ((int) velocity.x) * 2.2f;
        rearWheelAngle = rearWheelAngle - ((int) velocity.x) * 2.2f;

        if (frontWheelAngle < -360)
            frontWheelAngle = 0;

        if (rearWheelAngle < -360)
            rearWheelAngle = 0;

        if ((int) velocity.x == 0) {
            frontWheelBone.rotation = 0;
            rearWheelBone.rotation = 0;
        }
        frontWheelBone.rotation = frontWheelAngle;
        rearWheelBone.rotation = rearWheelAngle;
    }

    /**
     * Takes off when on the ground, or anywhere when toss is set: velocity.y becomes -force and
     * targetSpeed 18. An upslope alt rail stunt switches to its back half, and noAnim false also
     * plays jump-no-move 2.
     */
    public void launch(float force, boolean noAnim, boolean toss) {
        if (onGround || toss) {

            launched = true;
            targetSpeed = 18;

            velocity.y = -force;
            onGround = false;

            if (isUpslopeRailAlt(animation.currentAnimation) || isLaneAnim(animation.currentAnimation)) {

                switchUpslopeToBack(animation.currentAnimation);

            }
            if (!noAnim) {
                animation.play(DrivingAnimIds.animJumpNoMove2, false, 1);
            }
        }
    }

    /**
     * Adds 2 through addSpeed, which ignores it unless the rider is grounded in a drivable
     * animation.
     */
    public void boostSpeed() {
        addSpeed(2f);
    }

    public void setSpeed(int newSpeed) {
        speed = newSpeed;
    }

    /**
     * Acts only on the ground in an animation canAccelerate allows. It raises speed, restores
     * targetSpeed 18 and moves to a driving animation. Start point becomes the spawn animation at
     * speed 5, stop becomes start-driving, and others become driving, except spawn, slope,
     * start-driving and rail animations, which keep playing. Speed is capped at
     * BikeConstants.maxSpeed.
     */
    public void addSpeed(float amount) {
        if (!onGround || !canAccelerate())
            return;

        targetSpeed = 18;

        speed += amount;

        if (animation.currentAnimation != DrivingAnimIds.animSpawnNoMove
                && animation.currentAnimation != DrivingAnimIds.animDrivingSlope
                && animation.currentAnimation != DrivingAnimIds.animStartDriving
                && !isAnyRail(animation.currentAnimation)) {
            if (animation.currentAnimation == DrivingAnimIds.animStartPoint) {
                setSpeed(5);
                animation.play(DrivingAnimIds.animSpawnNoMove, false, 1);
            } else if (animation.currentAnimation == DrivingAnimIds.animStopDriving) {
                animation.play(DrivingAnimIds.animStartDriving, false, 1);
            } else {
                animation.play(DrivingAnimIds.animDriving, false, 1);
            }
        }

        if (speed > BikeConstants.maxSpeed) {
            speed = BikeConstants.maxSpeed;
        }
    }

    private boolean canAccelerate() {
        return animation.currentAnimation == DrivingAnimIds.animDriving
                || animation.currentAnimation == DrivingAnimIds.animSpawnNoMove
                || animation.currentAnimation == DrivingAnimIds.animStopDriving
                || animation.currentAnimation == DrivingAnimIds.animDrivingSlope
                || animation.currentAnimation == DrivingAnimIds.animStartPoint
                || isAnyRail(animation.currentAnimation);
    }

    /**
     * True during a nitro burst with fuel left, unless the rider is crashing.
     */
    public boolean isNitroBoosting() {
        return !wrecked && !spinOut && nitroOn && nitro > 0;
    }

    /**
     * Puts the rider into the wrecked slide; repeat calls while a crash animation plays are
     * ignored. On screen, the passing sound stops and the crash sound plays. Speed drops to 4 and
     * the tilt to 0.
     */
    public void wreck() {
        if (isCrashAnim(animation.currentAnimation)) {
            return;
        }

        if (position.x > -100 && position.x < Game.percentOfScreenWidth(150)) {
            if (!GameSounds.isStopped(DrivingAnimIds.soundBikePassed)) {
                // Stops the passing sound while it plays.
                GameSounds.stop(DrivingAnimIds.soundBikePassed);
            }
            GameSounds.play(DrivingAnimIds.soundRivalCrashImpact);
        }

        wrecked = true;
        spinOut = false;
        pushing = false;
        nitroOn = false;
        landingTimer = 0;
        speed = 4;
        angle = 0;
        chooseCrashAnim();
    }

    /**
     * Checks three tiles 10 px below the bottom edge, at x, one tile back and two tiles back. Any
     * slope there picks the close fall; otherwise the far, slow one plays.
     */
    private void chooseCrashAnim() {
        for (int i = 0; i < 3; i++) {
            TileInfo tile = config.map.getTileAt(position.x - TileMap.tileSize * i, bounds.bottom + 10);
            if (TileInfo.isSlopeTile(tile) || TileInfo.isSlopeEdge(tile)) {

                animation.play(DrivingAnimIds.animFallClose, false, 1);

                return;

            }
        }
        animation.play(DrivingAnimIds.animFallFarSlow, false, 1);

    }

    /**
     * Tests animation.currentAnimation; the anim argument is not read.
     */
    public boolean isCrashAnim(int anim) {
        return animation.currentAnimation == DrivingAnimIds.animFallFarSlow ||
                animation.currentAnimation == DrivingAnimIds.animFallClose;
    }

    /**
     * Non-slope tiles leave slopeAngle unchanged.
     */
    public void setSlopeAngle(TileInfo tile) {
        // Right slopes are positive (30 shallow, 45 steep) and left slopes negative; move() and
        // updateSpeed read the sign and the size.
        if (TileInfo.isShallowRight(tile)) {
            slopeAngle = 30;
        } else if (TileInfo.isSteepRight(tile)) {
            slopeAngle = 45;
        } else if (TileInfo.isShallowLeft(tile)) {
            slopeAngle = -30;
        } else if (TileInfo.isSteepLeft(tile)) {
            slopeAngle = -45;
        }
    }

    public void playPushNitro() {
        animation.play(DrivingAnimIds.animPushNitro, false, 1);
    }

    /**
     * On flat ground outside the start, spawn and stunt animations, or during a crash animation,
     * starts a random stunt. In the air it starts the next jump stunt once per airtime, after a
     * floor tile of air has been seen, and restarts the slow-gravity phase.
     */
    public void tryTrick() {
        // Ground stunts need flat ground and no front stunt, back stunt, start or spawn animation
        // playing; a crash animation also qualifies.
        if ((onGround && slopeAngle == 0 && animation.currentAnimation != DrivingAnimIds.animStartPoint && animation.currentAnimation
                != DrivingAnimIds.animSpawnNoMove && (!isStuntFront(animation.currentAnimation)) &&
                !isStuntBack(animation.currentAnimation)) || isCrashAnim(animation.currentAnimation)) {

            startStunt();
        } else if (!onGround && !animStarted && seenAir) {
            jumping = false;
            advanceJumpPart();
            accelFrames = 0;
            animStarted = true;
        }
    }

    public void resetSpeedFactor() {
        speedFactor = 1;
    }


    /**
     * True for any of the four rail stunt families.
     */
    public boolean isAnyRail(int anim) {
        return isUpslopeRail(anim) || isUpslopeRailAlt(anim) || isDownslopeRailAlt(anim) || isDownslopeRail(anim);
    }

    /**
     * Parts A, B and C of jump stunts 1 and 4-8.
     */
    public boolean isJumpState(int anim) {
        return isJumpPartA(anim) || isJumpPartB(anim) || isJumpPartC(anim);
    }

    public boolean isJumpPartA(int jumpAnim) {
        return jumpAnim == DrivingAnimIds.animJumpStunt1PartA || jumpAnim == DrivingAnimIds.animJumpStunt4PartA
                || jumpAnim == DrivingAnimIds.animJumpStunt5PartA || jumpAnim == DrivingAnimIds.animJumpStunt6PartA
                || jumpAnim == DrivingAnimIds.animJumpStunt7PartA || jumpAnim == DrivingAnimIds.animJumpStunt8PartA;
    }

    public boolean isJumpPartB(int jumpAnim) {
        return jumpAnim == DrivingAnimIds.animJumpStunt1PartB || jumpAnim == DrivingAnimIds.animJumpStunt4PartB
                || jumpAnim == DrivingAnimIds.animJumpStunt5PartB || jumpAnim == DrivingAnimIds.animJumpStunt6PartB
                || jumpAnim == DrivingAnimIds.animJumpStunt7PartB || jumpAnim == DrivingAnimIds.animJumpStunt8PartB;
    }

    public boolean isJumpPartC(int jumpAnim) {
        return jumpAnim == DrivingAnimIds.animJumpStunt1PartC || jumpAnim == DrivingAnimIds.animJumpStunt4PartC
                || jumpAnim == DrivingAnimIds.animJumpStunt5PartC || jumpAnim == DrivingAnimIds.animJumpStunt6PartC
                || jumpAnim == DrivingAnimIds.animJumpStunt7PartC || jumpAnim == DrivingAnimIds.animJumpStunt8PartC;
    }

    public boolean isStuntFront(int anim) {
        return anim == DrivingAnimIds.animStunt1 || anim == DrivingAnimIds.animStunt2
                || anim == DrivingAnimIds.animStunt3 || anim == DrivingAnimIds.animStunt4;
    }

    public boolean isStuntBack(int anim) {
        return anim == DrivingAnimIds.animStunt1Back || anim == DrivingAnimIds.animStunt2Back
                || anim == DrivingAnimIds.animStunt3Back || anim == DrivingAnimIds.animStunt4Back;
    }

    public boolean isDownslopeRail(int anim) {
        return anim == DrivingAnimIds.animDownslopeRailStunt1 || anim == DrivingAnimIds.animDownslopeRailStunt2
                || anim == DrivingAnimIds.animDownslopeRailStunt3 || anim == DrivingAnimIds.animDownslopeRailStunt4
                || anim == DrivingAnimIds.animDownslopeRailStunt5;
    }

    public boolean isUpslopeRail(int anim) {
        return anim == DrivingAnimIds.animUpslopeRailStunt1 || anim == DrivingAnimIds.animUpslopeRailStunt2
                || anim == DrivingAnimIds.animUpslopeRailStunt3 || anim == DrivingAnimIds.animUpslopeRailStunt4
                || anim == DrivingAnimIds.animUpslopeRailStunt5 || anim == DrivingAnimIds.animUpslopeRailStunt6;
    }

    public boolean isDownslopeRailAlt(int anim) {
        return anim == DrivingAnimIds.animDownslopeRailStunt1Alt || anim == DrivingAnimIds.animDownslopeRailStunt2Alt
                || anim == DrivingAnimIds.animDownslopeRailStunt3Alt || anim == DrivingAnimIds.animDownslopeRailStunt4Alt
                || anim == DrivingAnimIds.animDownslopeRailStunt5Alt;
    }

    public boolean isUpslopeRailAlt(int anim) {
        return anim == DrivingAnimIds.animUpslopeRailStunt1Alt || anim == DrivingAnimIds.animUpslopeRailStunt2Alt
                || anim == DrivingAnimIds.animUpslopeRailStunt3Alt || anim == DrivingAnimIds.animUpslopeRailStunt4Alt
                || anim == DrivingAnimIds.animUpslopeRailStunt5Alt || anim == DrivingAnimIds.animUpslopeRailStunt6Alt;
    }

    /**
     * Like isCrashAnim, this tests animation.currentAnimation rather than anim.
     */
    public boolean isUpslopeRailBack(int anim) {
        return animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt1Back || animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt2Back
                || animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt3Back || animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt4Back
                || animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt5Back || animation.currentAnimation == DrivingAnimIds.animUpslopeRailStunt6Back;
    }

    public boolean hasNoTrick(int anim) {
        return  false;
    }

    /**
     * The two nitro animations.
     */
    public boolean isSlideAnim(int anim) {
        return anim == DrivingAnimIds.animPushNitro || anim == DrivingAnimIds.animNitro;
    }

    private boolean isLandingMove(int anim) {
        return anim == DrivingAnimIds.animLandingNoMove5 || anim == DrivingAnimIds.animLandingNoMove4;
    }

    /**
     * Starts a random downslope rail stunt unless one already plays, so repeated calls on a slope
     * keep the current one. A nextRandom result outside 0-4 starts nothing.
     */
    public void startDownslopeRail() {
        int random;

        if (!isDownslopeRail(animation.currentAnimation)) {
            random = PlatformService.nextRandom(5);

            switch (random) {
                case 0:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt1, false, -1);

                    break;
                case 1:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt2, false, -1);

                    break;
                case 2:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt3, false, -1);

                    break;
                case 3:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt4, false, -1);

                    break;
                case 4:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt5, false, -1);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * During a landing, the head effect starts once and stays until an animation-0 event. When no
     * landing plays, both flags clear so the next landing can show it again.
     */
    private void updateHeadEffect() {
        if (isLandingMove(animation.currentAnimation)) {
            if (headStopRequested) {
                headActive = false;
            } else {
                if (!headActive) {
                    headActive = true;
                    headEffect.play(0, false, 1);
                }
            }
        } else {

            headStopRequested = false;
            headActive = false;
        }
    }

    /**
     * Alt counterpart of startDownslopeRail, used on shallow right slopes.
     */
    public void startDownslopeRailAlt() {
        int random;

        if (!isDownslopeRailAlt(animation.currentAnimation)) {
            random = PlatformService.nextRandom(5);

            switch (random) {
                case 0:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt1Alt, false, -1);

                    break;
                case 1:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt2Alt, false, -1);

                    break;
                case 2:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt3Alt, false, -1);

                    break;
                case 3:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt4Alt, false, -1);

                    break;
                case 4:
                    animation.play(DrivingAnimIds.animDownslopeRailStunt5Alt, false, -1);

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Maps upslope alt stunts 1-6 to their back halves; any other animation is left playing.
     */
    public void switchUpslopeToBack(int anim) {
        if (anim == DrivingAnimIds.animUpslopeRailStunt1Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt1Back, false, 1);

        } else if (anim == DrivingAnimIds.animUpslopeRailStunt2Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt2Back, false, 1);

        } else if (anim == DrivingAnimIds.animUpslopeRailStunt3Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt3Back, false, 1);

        } else if (anim == DrivingAnimIds.animUpslopeRailStunt4Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt4Back, false, 1);
        } else if (anim == DrivingAnimIds.animUpslopeRailStunt5Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt5Back, false, 1);
        } else if (anim == DrivingAnimIds.animUpslopeRailStunt6Alt) {
            animation.play(DrivingAnimIds.animUpslopeRailStunt6Back, false, 1);
        }
    }

    /**
     * Picks upslope rail stunts 1-4 from nextRandom(4), unless one already plays.
     */
    public void startUpslopeRail() {
        int random;

        if (!isUpslopeRail(animation.currentAnimation)) {
            random = PlatformService.nextRandom(4);

            switch (random) {
                case 0:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt1, false, -1);

                    break;
                case 1:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt2, false, -1);

                    break;
                case 2:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt3, false, -1);

                    break;
                case 3:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt4, false, -1);

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same choice for the alt set, stunts 1-4.
     */
    public void startUpslopeRailAlt() {
        int random;

        if (!isUpslopeRailAlt(animation.currentAnimation)) {
            random = PlatformService.nextRandom(4);

            switch (random) {
                case 0:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt1Alt, false, -1);

                    break;
                case 1:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt2Alt, false, -1);

                    break;
                case 2:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt3Alt, false, -1);

                    break;
                case 3:
                    animation.play(DrivingAnimIds.animUpslopeRailStunt4Alt, false, -1);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cycles jumpPartIndex from 0 to 5 and plays that stunt's part A: 0 is stunt 1, 1 is 4, 2 is
     * 5, 3 is 6, 4 is 7 and 5 is 8. After 5 it wraps to 0.
     */
    public void advanceJumpPart() {
        jumping = false;

        jumpPartIndex++;
        jumpPartIndex = jumpPartIndex > 5 ? 0 : jumpPartIndex;

        switch (jumpPartIndex) {
            case 0:
                animation.play(DrivingAnimIds.animJumpStunt1PartA, false, 1);

                break;

            case 1:

                animation.play(DrivingAnimIds.animJumpStunt4PartA, false, 1);

                break;

            case 2:

                animation.play(DrivingAnimIds.animJumpStunt5PartA, false, 1);

                break;

            case 3:

                animation.play(DrivingAnimIds.animJumpStunt6PartA, false, 1);

                break;

            case 4:

                animation.play(DrivingAnimIds.animJumpStunt7PartA, false, 1);

                break;

            case 5:

                animation.play(DrivingAnimIds.animJumpStunt8PartA, false, 1);

                break;

            default:
                break;
        }
    }

    /**
     * Follows part A with the same stunt's part B, chosen from the argument.
     */
    public void advanceToPartB(int jumpPart) {
        if (jumpPart == DrivingAnimIds.animJumpStunt1PartA) {
            animation.play(DrivingAnimIds.animJumpStunt1PartB, false, 1);

        } else if (jumpPart == DrivingAnimIds.animJumpStunt4PartA) {
            animation.play(DrivingAnimIds.animJumpStunt4PartB, false, 1);

        } else if (jumpPart == DrivingAnimIds.animJumpStunt5PartA) {
            animation.play(DrivingAnimIds.animJumpStunt5PartB, false, 1);

        } else if (jumpPart == DrivingAnimIds.animJumpStunt6PartA) {
            animation.play(DrivingAnimIds.animJumpStunt6PartB, false, 1);

        } else if (jumpPart == DrivingAnimIds.animJumpStunt7PartA) {
            animation.play(DrivingAnimIds.animJumpStunt7PartB, false, 1);

        } else if (jumpPart == DrivingAnimIds.animJumpStunt8PartA) {
            animation.play(DrivingAnimIds.animJumpStunt8PartB, false, 1);

        }
    }

    /**
     * Follows part B with the same stunt's part C, chosen from the current animation.
     */
    public void advanceToPartC() {
        if (animation.currentAnimation == DrivingAnimIds.animJumpStunt1PartB) {
            animation.play(DrivingAnimIds.animJumpStunt1PartC, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animJumpStunt4PartB) {
            animation.play(DrivingAnimIds.animJumpStunt4PartC, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animJumpStunt5PartB) {
            animation.play(DrivingAnimIds.animJumpStunt5PartC, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animJumpStunt6PartB) {
            animation.play(DrivingAnimIds.animJumpStunt6PartC, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animJumpStunt7PartB) {
            animation.play(DrivingAnimIds.animJumpStunt7PartC, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animJumpStunt8PartB) {
            animation.play(DrivingAnimIds.animJumpStunt8PartC, false, 1);
        }
    }

    /**
     * Clears frontStuntEnded so the balance easing and the back stunt wait for this stunt's own
     * event, then plays a random front stunt 1-4.
     */
    public void startStunt() {
        int random = 0;

        frontStuntEnded = false;

        random = PlatformService.nextRandom(4);

        switch (random) {
            case 0:
                animation.play(DrivingAnimIds.animStunt1, false, 1);

                break;
            case 1:
                animation.play(DrivingAnimIds.animStunt2, false, 1);

                break;
            case 2:
                animation.play(DrivingAnimIds.animStunt3, false, 1);

                break;
            case 3:
                animation.play(DrivingAnimIds.animStunt4, false, 1);

                break;
            default:
                break;
        }
    }

    /**
     * Plays the back half of the current front stunt; the part argument is not read.
     */
    public void startBackStunt(int part) {
        if (animation.currentAnimation == DrivingAnimIds.animStunt1) {
            animation.play(DrivingAnimIds.animStunt1Back, false, 1);

        } else if (animation.currentAnimation == DrivingAnimIds.animStunt2) {
            animation.play(DrivingAnimIds.animStunt2Back, false, 1);
        } else if (animation.currentAnimation == DrivingAnimIds.animStunt3) {
            animation.play(DrivingAnimIds.animStunt3Back, false, 1);

        } else if (animation.currentAnimation == DrivingAnimIds.animStunt4) {
            animation.play(DrivingAnimIds.animStunt4Back, false, 1);

        }
    }

    /**
     * While pushing on a slope: shallow right starts a downslope alt rail, steep right a downslope
     * rail, shallow left an upslope alt rail, and steep left an upslope rail.
     */
    private void playSlopeAnim(TileInfo slopeTile) {
        if (TileInfo.isShallowRight(slopeTile)) {
            startDownslopeRailAlt();
        } else if (TileInfo.isSteepRight(slopeTile)) {
            startDownslopeRail();
        } else if (TileInfo.isShallowLeft(slopeTile)) {
            startUpslopeRailAlt();

        } else if (TileInfo.isSteepLeft(slopeTile)) {
            startUpslopeRail();
        }
    }

    private void updateTimers() {
        // Lane decisions run before wrapPosition may respawn the rider.
        checkLaneThreats();
        updateLaneCheck();
        // May respawn the rider before the swerve, push, nitro and rail timers run this frame.
        wrapPosition();
        updateSwerve();
        updatePush();
        updateNitro();
        updateRail();
    }

    /**
     * Every 121 frames, when not crashing or spawning, rolls randomRange(1, 11) and requests a
     * lane change on a result above 8.
     */
    private void updateLaneCheck() {
        if (spinOut || wrecked || spawnPending)
        {
            return;
        }
        laneCheckTimer = laneCheckTimer + 1;
        if (laneCheckTimer > 120) {
            if (PlatformService.randomRange(1, 11) > 8) {
                requestLaneChange();
            }
            laneCheckTimer = 0;
        }
    }

    private boolean isLaneAnim(int anim) {
        return anim == DrivingAnimIds.animLaneDown || anim == DrivingAnimIds.animLaneUp;
    }

    private void updateSwerve() {
        // A boosting player with speed above 0 forces swerving on; the speed branch below can
        // still clear it in the same frame.
        if ((config.player.boosting && config.player.speed > 0)) {
            swerving = true;
        }

        // Player slower than 15 and not boosting: a random roll may toggle swerving. The next roll
        // comes after 240-360 frames when riding straight, or 60-120 when swerving. swerveInterval
        // starts at 0, so the first roll comes on the first such frame.
        if (config.player.speed < 15 && !config.player.boosting) {
            swerveTimer = swerveTimer + 1;
            if (swerveTimer > swerveInterval) {
                if (PlatformService.randomRange(1, 11) > 3) {
                    swerving = !swerving;
                }

                if (!swerving) {
                    swerveInterval = PlatformService.randomRange(240, 360);
                } else {
                    swerveInterval = PlatformService.randomRange(60, 120);
                }

                swerveTimer = 0;
            }
        } else if ((config.player.speed >= 15)) {
            swerving = false;
            speedTimer = speedTimer + 1;
            if (speedTimer > 120) {
                speedTimer = 0;
                speedOffset = PlatformService.randomRange(-4, 2);
            }

            // With the player at 15 or more, the rider tracks the player's speed plus speedOffset
            // at 0.05 per frame; 20 - 4 gives 16.
            speed = Utils.approach(speed, config.player.speed + speedOffset, 0.05f);
        }
    }

    /**
     * Once per airtime, when airborne with position.y at -10 or more and speed above 15, a roll
     * above 3 starts a push together with a trick. The push lasts pushDuration × 60 frames.
     */
    private void updatePush() {
        if ((!pushTriggered && position.y >= -10 && !onGround && speed > 15)) {
            pushTriggered = true;
            if (PlatformService.randomRange(1, 11) > 3) {
                pushing = true;
                tryTrick();
                pushDuration = PlatformService.randomRange(2, 5);
                pushTimer = 0;
            }
        }

        if (pushing) {
            pushTimer = pushTimer + 1;
            if (pushTimer > pushDuration * 60) {
                pushing = false;
                pushDuration = 0;
                pushTimer = 0;
            }
        }
    }

    /**
     * Starts a burst once nitroTimer passes 150 frames while fuel is held and the rider is not
     * crashing. The burst lasts nitroDuration × 60 frames or until fuel runs out.
     */
    private void updateNitro() {
        if ((nitro > 0 && !isNitroBoosting())) {
            nitroTimer = nitroTimer + 1;
            if (nitroTimer > nitroDelaySec * 60 && !wrecked && !spinOut) {
                playPushNitro();
                nitroOn = true;
                nitroTime = 0;
                nitroDuration = PlatformService.randomRange(1, 4);
            }
        }

        if (nitro <= 0) {
            nitroOn = false;
            nitroDuration = 0;
        }

        if (nitroOn) {
            nitroTime = nitroTime + 1;
            if (nitroTime > nitroDuration * 60) {
                nitroOn = false;
                nitroTime = 0;
                nitroDuration = 0;
            }
        }
    }

    /**
     * Reacts to what is ahead in its lane. If the player stays ahead by more than half this
     * rider's width for over 30 frames, a roll of 7 or more requests a lane change. Any other
     * rider ahead in the lane requests one every frame until one is pending.
     */
    private void checkLaneThreats() {
        if (spinOut || wrecked)
            return;

        if ((config.player.lane == lane && config.player.position.x - (bounds.width() / 2) > position.x)) {
            behindTimer = behindTimer + 1;
            if (behindTimer > 30) {
                if (PlatformService.randomRange(1, 11) >= 7) {
                    requestLaneChange();
                }
                behindTimer = 0;
            }
        }

        for (int i = 0; i < config.bikers.length; i++) {
            if ((id != config.bikers[i].id && config.bikers[i].lane == lane && config.bikers[i].position.x > position.x)) {
                requestLaneChange();
            }
        }
    }

    /**
     * Picks a target lane and plays lane-up for a lower number or lane-down for a higher one, then
     * marks the change pending. If chooseNextLane keeps the lane, no animation plays, and when
     * lift already equals its target, applyLift clears the pending flag on the next frame.
     */
    private void requestLaneChange() {
        if (laneChangePending)
            return;

        targetLane = chooseNextLane();

        if (targetLane < lane) {
            animation.play(DrivingAnimIds.animLaneUp, false, 1);
        } else if (targetLane > lane) {
            animation.play(DrivingAnimIds.animLaneDown, false, 1);
        }

        snapshotLift();
        laneChangePending = true;
    }

    /**
     * Lanes 1 and 4 move inward if the neighbour is clear. Lanes 2 and 3 try one random neighbour
     * and stay put if it is taken, without trying the other side.
     */
    private int chooseNextLane() {
        int next = 2;
        if (lane == 1) {
            next = 2;
            if (!isLaneClear(next))
                next = lane;
        } else if (lane == 4) {
            next = 3;
            if (!isLaneClear(next))
                next = lane;
        }
        else
        {
            int dir = PlatformService.nextRandom(2);

            if (dir == 0 && isLaneClear(lane - 1))
            {
                next = lane - 1;
            } else if (dir == 1 && isLaneClear(lane + 1))
            {
                next = lane + 1;
            } else
            {
                next = lane;
            }
        }
        return next;
    }

    /**
     * The lane is clear when the player is in another lane or at least 200 px away, and no other
     * rider in that lane is within 200 px.
     */
    private boolean isLaneClear(int lane) {
        boolean clear = false;

        if ((config.player.lane != lane || (Math.abs(position.x - config.player.position.x) >= 200))) {
            clear = true;
            for (int i = 0; i < config.bikers.length; i++) {
                if ((config.bikers[i].id != id && config.bikers[i].lane == lane && Math.abs(position.x - config.bikers[i].position.x) < 200)) {
                    clear = false;
                    break;
                }
            }
        }

        return clear;
    }

    /**
     * Looks four tiles ahead for a rail. On the first frame one appears, a roll above 3 starts a
     * trick and a push lasting railDuration × 60 frames. The push ends through the pushing flag,
     * which updatePush shares.
     */
    private void updateRail() {
        if (wrecked || spinOut)
            return;

        railScanY = position.y + (lane == 1 || lane == 2 ? -50 : 0);

        if (TileInfo.isRailAhead(config.map.getTileAt(position.x + TileMap.tileSize * 4, railScanY))) {
            if (!railAhead) {
                if (PlatformService.randomRange(1, 11) > 3) {
                    tryTrick();
                    pushing = true;
                    railDuration = PlatformService.randomRange(1, 4);
                }
                railAhead = true;
            }
        } else {
            railAhead = false;
        }

        if (railDuration > 0) {
            railTimer = railTimer + 1;
            if (railTimer > railDuration * 60) {
                pushing = false;
                railTimer = 0;
                railDuration = 0;
            }
        }
    }

    /**
     * Called when a lane change is requested; settled starts again from false.
     */
    private void snapshotLift() {
        settled = false;
        liftAtRequest = lift;
    }

    /**
     * settled turns true once the remaining lift distance is under half the distance at the
     * request. Example: from -140 to -95 the half is 22.5, so settled once lift passes
     * -117.5.
     */
    private void updateSettled() {
        float halfDistance;

        if (lift != targetLift) {
            halfDistance = Math.abs(liftAtRequest - targetLift) / 2;

            if (Math.abs(lift - targetLift) < halfDistance)
                settled = true;
        } else {
            settled = false;
        }
    }

    /**
     * More than two screen widths ahead of the player respawns the rider behind; more than two
     * behind respawns it ahead.
     */
    private void wrapPosition() {
        int dist = Screen.screenWidth * 2;

        if ((position.x - config.player.position.x > dist)) {
            respawnBehind();
        } else if ((position.x - config.player.position.x < -dist)) {
            respawnAhead();
        }
    }

    /**
     * Places the rider one screen width plus 70% of a width ahead, or plus 60% when
     * config.player.isFacingRight() is false. It wraps to the map start if that lies past the
     * map's end, puts the rider on the first solid tile, and picks a random lane and speed. Crash
     * flags are cleared.
     */
    private void respawnAhead() {
        int percent = config.player.isFacingRight() ? 70 : 60;

        position.x = Game.percentOfScreenWidth(percent) + Screen.screenWidth;

        position.y = findSpawnY();
        if (position.x + config.map.scrollX >= config.map.pixelWidth) {
            position.x = -config.map.scrollX;
        }

        setTargetLane(PlatformService.randomRange(1, 5));

        animation.play(DrivingAnimIds.animDriving, false, -1);

        speed = PlatformService.randomRange(4, BikeConstants.maxSpeed);
        wrecked = false;
        spinOut = false;
    }

    /**
     * Walks down from the map's top edge in screen space, one tile at a time, to the first non-air
     * tile; past the map height it returns 0.
     */
    private float findSpawnY() {
        float x = position.x;

        float y = -config.map.scrollY;

        while (TileInfo.isAir(config.map.getTileAt(x, y))) {
            y = y + TileMap.tileSize;
            if (y > config.map.pixelHeight) {
                y = 0;
                break;
            }
        }

        return y;
    }

    /**
     * Places the rider half a screen left of the view, but no further left than the map start, on
     * the first solid tile in a random lane. Speed and crash flags are kept.
     */
    private void respawnBehind() {
        position.x = -Game.percentOfScreenWidth(50);
        position.y = findSpawnY();

        if (position.x + config.map.scrollX <= 0) {
            position.x = -config.map.scrollX;
        }

        int randLane = PlatformService.randomRange(1, 5);

        animation.play(DrivingAnimIds.animDrivingSlope, false, -1);
        this.setTargetLane(randLane);

    }


    /**
     * Clears the shared static assets for every instance, not just this one.
     */
    @Override
    public void deactivate() {
        textureAtlas = null;
        skeletonDataYellow = null;
        skeletonDataGreen = null;
        skeletonDataRed = null;

    }
}
