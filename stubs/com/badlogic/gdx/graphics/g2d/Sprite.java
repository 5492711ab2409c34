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

	public Sprite(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight) {
		if (texture == null) throw new IllegalArgumentException("texture cannot be null.");
		this.texture = texture;
		width = Math.abs(srcWidth);
		height = Math.abs(srcHeight);
		originX = width / 2;
		originY = height / 2;
	}

	/** flip(x, y): toggles the flips. */
	public void a(boolean x, boolean y) {
		flipX ^= x;
		flipY ^= y;
	}

	/** setSize. */
	public void a(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** getWidth. */
	public float e() {
		return width;
	}

	/** getHeight. */
	public float f() {
		return height;
	}

	public void setColor(Color c) {
		color.r = c.r;
		color.g = c.g;
		color.b = c.b;
		color.a = c.a;
	}

	/** setPosition. */
	public void b(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** getOriginX. */
	public float g() {
		return originX;
	}

	/** getOriginY. */
	public float h() {
		return originY;
	}

	/** setOrigin. */
	public void d(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	/** getRotation. */
	public float a() {
		return rotation;
	}

	/** setRotation. */
	public void a(float degrees) {
		rotation = degrees;
	}

	/** getScaleX. */
	public float i() {
		return scaleX;
	}

	/** getScaleY. */
	public float j() {
		return scaleY;
	}

	/** setScale. */
	public void e(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void draw(PolygonSpriteBatch batch) {
	}
}
