// Stand-in for Spine's com.esotericsoftware.spine.Event: one keyed event of an animation.
package com.esotericsoftware.spine;

public class Event {
	/**
	 * Spine's Event gives its name through getData(), absent here.
	 */
	final String name;
	final int intValue;
	final float floatValue;
	final String stringValue;
	final float time;

	Event(String name, int intValue, float floatValue, String stringValue, float time) {
		this.name = name;
		this.intValue = intValue;
		this.floatValue = floatValue;
		this.stringValue = stringValue;
		this.time = time;
	}

	public int getInt() {
		return intValue;
	}

	public float getFloat() {
		return floatValue;
	}

	public String getString() {
		return stringValue;
	}
}
