// Stand-in for Spine's com.esotericsoftware.spine.AnimationState (2.x listener): one animation per
// track; update advances the track times, apply fires the events keyed in the time passed and
// "complete" when an animation reaches its end (each loop when looping). Poses are not animated;
// apply notes the names of the tracks' animations on the skeleton.
package com.esotericsoftware.spine;

import java.util.ArrayList;
import java.util.List;

public class AnimationState {
	public interface AnimationStateListener {
		void start(int trackIndex);

		void end(int trackIndex);

		void complete(int trackIndex, int loopCount);

		void event(int trackIndex, Event event);
	}

	private static class TrackEntry {
		final Animation animation;
		final boolean loop;
		float trackTime, trackLast = -1;

		TrackEntry(Animation animation, boolean loop) {
			this.animation = animation;
			this.loop = loop;
		}
	}

	private final AnimationStateData data;
	private final List<AnimationStateListener> listeners = new ArrayList<>();
	private final List<TrackEntry> tracks = new ArrayList<>();

	public AnimationState(AnimationStateData data) {
		this.data = data;
	}

	public void addListener(AnimationStateListener listener) {
		listeners.add(listener);
	}

	/** An unknown name fails. */
	public void setAnimation(int trackIndex, String animationName, boolean loop) {
		Animation animation = data.skeletonData.findAnimation(animationName);
		if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		setAnimation(trackIndex, animation, loop);
	}

	/**
	 * Returns nothing, while Spine's setAnimation returns the new TrackEntry; there is no mixing
	 * from the old animation and no time scale.
	 */
	public void setAnimation(int trackIndex, Animation animation, boolean loop) {
		while (tracks.size() <= trackIndex) tracks.add(null);
		if (tracks.get(trackIndex) != null) {
			for (AnimationStateListener l : new ArrayList<>(listeners)) l.end(trackIndex);
		}
		tracks.set(trackIndex, new TrackEntry(animation, loop));
		for (AnimationStateListener l : new ArrayList<>(listeners)) l.start(trackIndex);
	}

	/** delta in seconds. */
	public void update(float delta) {
		for (TrackEntry e : tracks) if (e != null) e.trackTime += delta;
	}

	/**
	 * Only the tracks' animation names are recorded on the skeleton; no bone is posed, unlike
	 * Spine, which applies the timelines to the bones.
	 */
	public void apply(Skeleton skeleton) {
		skeleton.playing.clear();
		for (int i = 0; i < tracks.size(); i++) {
			TrackEntry e = tracks.get(i);
			if (e == null) continue;
			skeleton.playing.add(e.animation.name);
			float d = e.animation.duration, last = e.trackLast, now = e.trackTime;
			e.trackLast = now;
			int loops = 0;
			boolean complete;
			if (e.loop && d > 0) {
				int lastLoop = last < 0 ? 0 : (int) (last / d);
				loops = (int) (now / d);
				complete = loops > lastLoop;
				if (last >= 0) last -= lastLoop * d;
				now -= loops * d;
				if (complete) {
					fire(i, e, last, d);
					last = -1;
				}
			} else {
				complete = last < d && now >= d;
				loops = 1;
			}
			fire(i, e, last, now);
			if (complete) {
				for (AnimationStateListener l : new ArrayList<>(listeners)) l.complete(i, loops);
			}
		}
	}

	private void fire(int trackIndex, TrackEntry e, float after, float upTo) {
		for (Event ev : e.animation.events) {
			if (ev.time > after && ev.time <= upTo) {
				for (AnimationStateListener l : new ArrayList<>(listeners)) l.event(trackIndex, ev);
			}
		}
	}
}
