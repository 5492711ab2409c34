// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.Sprite: keeps its region, size, position,
// origin, rotation, scale, flip and colour; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Sprite {
	private final Texture texture;
	private float x, y, width, height, originX, originY, rotation, scaleX = 1, scaleY = 1;
	private boolean flipX, flipY;
	private final Color color = new Color(1, 1, 1, 1);

	/**
	 * srcX and srcY are ignored; libGDX's Sprite uses them for the texture region.
	 */
	public Sprite(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight) {
		if (texture == null) throw new IllegalArgumentException("texture cannot be null.");
		this.texture = texture;
		width = Math.abs(srcWidth);
		height = Math.abs(srcHeight);
		originX = width / 2;
		originY = height / 2;
	}

	/** Toggles the flips. */
	public void flip(boolean x, boolean y) {
		flipX ^= x;
		flipY ^= y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setColor(Color tint) {
		color.r = tint.r;
		color.g = tint.g;
		color.b = tint.b;
		color.a = tint.a;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Empty: libGDX draws the sprite's vertices through the batch.
	 */
	public void draw(PolygonSpriteBatch batch) {
	}
}
