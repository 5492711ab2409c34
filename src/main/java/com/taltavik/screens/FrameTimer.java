/*
 * Counts frames against a limit of duration seconds times 60. Once started, each tick adds one and
 * returns true, restarting the count, when the count passes that limit; for example, 0.5 gives 30
 * and fires on the 31st tick.
 */
package com.taltavik.screens;

//Will keep count of time in frames @ 60fps

public class FrameTimer {

	private final float duration;
	private boolean running;
	private int frames;
	
	public FrameTimer(float duration) {
		this.duration = duration * 60;
	}
	
	public boolean isRunning() {
		return running;
	}

	
	public boolean tick() {
		if(running) {
		frames++;
		if(frames > duration) {
			reset();
			return true;
		}
		}
		return false;
	}
	
	public void start() {
		running = true;
		reset();
	}
	
	public void stop() {
		running = false;
		reset();
	}
	
	private void reset() {
		frames = 0;
	}
	
	
}
