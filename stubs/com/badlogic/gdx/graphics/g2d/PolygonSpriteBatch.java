// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch: draws nothing; it keeps,
// by name, the texts and skeleton animations drawn since the last begin (the last frame).
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

public class PolygonSpriteBatch {
	public static final List<String> texts = new ArrayList<>();
	public static final List<String> animations = new ArrayList<>();

	public void begin() {
		texts.clear();
		animations.clear();
	}

	public void end() {
	}
}
