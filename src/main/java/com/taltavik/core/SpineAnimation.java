/*
 * Wraps a Spine skeleton with its animation state, bounds and atlas, and advances it in fixed 1/60
 * s steps. Each constructor builds the Skeleton flipped on Y, an AnimationStateData and
 * AnimationState, and a listener that routes track completion into the completed flag and Spine
 * events to the AnimationEventListener. Two constructors load the atlas and JSON from files,
 * creating the atlas through Gdx.app.postRunnable when called off the main thread; the third takes
 * a ready atlas and SkeletonData. update reports and clears completion, and drawing goes through
 * the shared SkeletonRenderer.
 */
package com.taltavik.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.promo.AnimationEventListener;

public class SpineAnimation {
	/**
	 * Shared by all instances; every constructor reassigns it from GameContext.context, so draw
	 * uses the renderer current at the latest construction.
	 */
	static SkeletonRenderer renderer = GameContext.context.skeletonRenderer;
	public Skeleton skeleton;
	public AnimationStateData stateData;
	public SkeletonBounds bounds = new SkeletonBounds();
	public AnimationState state;
	public TextureAtlas atlas;
	public SkeletonJson json;
	public AnimationEventListener eventListener;
	public String animationName;
	boolean completed;
	public int animationId;
	public boolean loop;
	/**
	 * volatile because the constructing thread polls it while the main thread sets it inside the
	 * posted Runnable.
	 */
	private volatile boolean atlasLoaded;

	/**
	 * Called by the state listener; update reads and clears the flag.
	 */
	public void onTrackComplete(int trackIndex,int loopCount){
		completed = true;
	}
	/**
	 * Forwards the event's int, float and string values; events are dropped when no listener is
	 * set.
	 */
	public void onEvent(int trackIndex,Event event){
		if (eventListener != null){
			eventListener.onAnimationEvent(event.getInt(), event.getFloat(), event.getString());
		}
	}
	
	/**
	 * Uses the given atlas and data directly and leaves json unset; dispose will still dispose the
	 * passed atlas.
	 */
	public SpineAnimation(AnimationEventListener eventListener, TextureAtlas textureAtlas, SkeletonData data) {
        renderer =  GameContext.context.skeletonRenderer;

		atlas = textureAtlas;
    	skeleton = new Skeleton(data);
		skeleton.setFlipY(true);
    	stateData = new AnimationStateData(skeleton.getData());
    	state = new AnimationState(stateData);
    	state.addListener(new AnimationState.AnimationStateListener() {
			public void start(int trackIndex) {
			}

			public void end(int trackIndex) {
			}

			public void complete(int trackIndex, int loopCount) {
				onTrackComplete(trackIndex, loopCount);
			}

			public void event(int trackIndex, Event event) {
				onEvent(trackIndex, event);
			}
		});
    	completed = false;
    	this.eventListener = eventListener;
    	animationName = "";

	}
	
	/**
	 * Reads filename/name.atlas and filename/name.json, where name is the part after the last
	 * slash: "anim/hero" reads "anim/hero/hero.atlas" and "anim/hero/hero.json".
	 */
	public SpineAnimation(String filename, float scale, AnimationEventListener eventListener) {//Constructor
        String name;
        renderer =  GameContext.context.skeletonRenderer;
		if (filename.lastIndexOf("/") == -1){
			name = filename;
		}else{
			name = filename.substring(filename.lastIndexOf("/") + 1);
		}
        // Off the main thread, the atlas is built inside a Runnable passed to Gdx.app.postRunnable. This
        // thread polls atlasLoaded every 5 ms until that Runnable has run.
        if (Thread.currentThread().getId() != GameContext.context.mainThreadId){
            atlasLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    atlas = new TextureAtlas(Gdx.files.internal(filename + "/" + name + ".atlas"));
                    atlasLoaded = true;
                }
            });
            while(!atlasLoaded){
                PlatformService.sleepThread(5);
            }
        }
        else{
            atlas = new TextureAtlas(Gdx.files.internal(filename + "/" + name + ".atlas"));
        }
    	// SkeletonJson resolves attachments against the atlas, so the atlas must be loaded by this
    	// point; scale is applied while reading the data.
    	json = new SkeletonJson(atlas);
    	json.setScale(scale);
    	skeleton = new Skeleton(json.readSkeletonData(Gdx.files.internal(filename + "/" + name + ".json")));
		skeleton.setFlipY(true);
    	stateData = new AnimationStateData(skeleton.getData());
    	state = new AnimationState(stateData);
    	state.addListener(new AnimationState.AnimationStateListener() {
			public void start(int trackIndex) {
			}

			public void end(int trackIndex) {
			}

			public void complete(int trackIndex, int loopCount) {
				onTrackComplete(trackIndex, loopCount);
			}

			public void event(int trackIndex, Event event) {
				onEvent(trackIndex, event);
			}
		});
    	completed = false;
    	this.eventListener = eventListener;
	}

	/**
	 * Works like the directory constructor but takes the atlas and JSON paths as given.
	 */
	public SpineAnimation(String atlasFile, String jsonFile, float scale, AnimationEventListener eventListener) {
        renderer =  GameContext.context.skeletonRenderer;
		if (Thread.currentThread().getId() != GameContext.context.mainThreadId){
			atlasLoaded = false;
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					atlas = new TextureAtlas(Gdx.files.internal(atlasFile));
					atlasLoaded = true;
				}
			});
			while(!atlasLoaded){
				PlatformService.sleepThread(5);
			}
		}
		else{
			atlas = new TextureAtlas(Gdx.files.internal(atlasFile));
		}

    	json = new SkeletonJson(atlas);
    	json.setScale(scale);
    	skeleton = new Skeleton(json.readSkeletonData(Gdx.files.internal(jsonFile)));
		skeleton.setFlipY(true);
    	stateData = new AnimationStateData(skeleton.getData());
    	state = new AnimationState(stateData);
    	state.addListener(new AnimationState.AnimationStateListener() {
			public void start(int trackIndex) {
			}

			public void end(int trackIndex) {
			}

			public void complete(int trackIndex, int loopCount) {
				onTrackComplete(trackIndex, loopCount);
			}

			public void event(int trackIndex, Event event) {
				onEvent(trackIndex, event);
			}
		});
    	completed = false;
    	this.eventListener = eventListener;
	}
	
	/**
	 * Replaces whatever runs on track 0; only the int overload also sets the loop and animationId
	 * fields.
	 */
	public void setAnimation(String animation, boolean loop){
    	animationName = animation;
		state.setAnimation(0, animation, loop);
	}
	
	/**
	 * Plays the animation whose name hashes (PlatformService.computeHash) to animationId, on track 0.
	 * An unknown hash fails as an unknown animation name does in Spine.
	 */
	public void setAnimation(int animationId, boolean loop){
		for (Animation a : skeleton.getData().getAnimations()) {
			if (PlatformService.computeHash(a.getName()) == animationId) {
				this.loop = loop;
				this.animationId = animationId;
				setAnimation(a.getName(), loop);
				return;
			}
		}
		throw new IllegalArgumentException("Animation not found: " + animationId);
	}
	
	/**
	 * Advances by one fixed 60 Hz frame whatever the real elapsed time, so playback speed follows
	 * how often this is called. Returns true once after a completion since the last call, then
	 * false until the next one.
	 */
	public boolean update(){
		boolean ret = true;
		skeleton.updateWorldTransform();
		float delta = 1.0f / 60.0f;
		state.update(delta);
		state.apply(skeleton);
		// Refreshes the bounds from the newly posed skeleton, also recomputing its bounding box.
		bounds.update(skeleton, true);
		if (completed){
			completed = false;
		}
		else{
			ret =  false;
		}
		return ret;
	}
	
	 /**
	  * Static, using the shared renderer, so the skeleton to draw is passed in.
	  */
	 public static void draw (PolygonSpriteBatch batch, Skeleton skeleton) {
		 renderer.draw(batch, skeleton);
	 }
	 
	/**
	 * Disposes only the atlas; the skeleton and state keep no resources of their own here.
	 */
	public void dispose() {
		this.atlas.dispose();
    }
	
	public void clearSkeleton(){
		this.skeleton = null;
	}

}
