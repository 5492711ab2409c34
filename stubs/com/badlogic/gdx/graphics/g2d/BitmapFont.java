// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.BitmapFont: draws no glyphs; a drawn text is
// kept by name in the batch's record of the frame.
package com.badlogic.gdx.graphics.g2d;

public class BitmapFont {
	public void draw(PolygonSpriteBatch batch, CharSequence str, float x, float y) {
		PolygonSpriteBatch.texts.add(str.toString());
	}
}
