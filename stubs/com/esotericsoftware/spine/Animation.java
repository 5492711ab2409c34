// Stand-in for Spine's com.esotericsoftware.spine.Animation: a name, a length (the last key time)
// and the keyed events. Poses are not animated.
package com.esotericsoftware.spine;

import java.util.List;

public class Animation {
	final String name;
	final float duration;
	final List<Event> events;

	Animation(String name, float duration, List<Event> events) {
		this.name = name;
		this.duration = duration;
		this.events = events;
	}

	public String getName() {
		return name;
	}
}
