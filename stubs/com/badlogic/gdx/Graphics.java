// Stand-in for libGDX's com.badlogic.gdx.Graphics: the screen size and the frame time.
package com.badlogic.gdx;

import android.view.View;

public class Graphics {
	private final View view;
	private float deltaTime;

	public Graphics(View view) {
		this.view = view;
	}

	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	/** Seconds since the previous frame. */
	public float getDeltaTime() {
		return deltaTime;
	}

	public void setDeltaTime(float deltaTime) {
		this.deltaTime = deltaTime;
	}
}
