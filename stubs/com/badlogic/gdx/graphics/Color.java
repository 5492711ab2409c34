// Stand-in for libGDX's com.badlogic.gdx.graphics.Color.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);

	public float r, g, b, a;

	/**
	 * Components are not clamped to 0..1, unlike libGDX.
	 */
	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
