// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch: draws nothing.
package com.badlogic.gdx.graphics.g2d;

public class PolygonSpriteBatch {
	public void begin() {
	}

	public void end() {
	}
}
