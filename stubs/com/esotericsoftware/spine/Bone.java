// Stand-in for Spine's com.esotericsoftware.spine.Bone: local x, y, rotation and scale, and the
// world transform computed by Skeleton.updateWorldTransform(). World positions are relative to
// the skeleton's own x, y, as in Spine 2.
package com.esotericsoftware.spine;

public class Bone {
	final String name;
	final Bone parent;
	float x, y, scaleX, scaleY;
	/** In degrees. */
	public float rotation;
	float worldX, worldY, m00 = 1, m01, m10, m11 = 1;

	Bone(String name, Bone parent, float x, float y, float rotation, float scaleX, float scaleY) {
		this.name = name;
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/** A copy of the setup bone, under the given parent. */
	Bone(Bone setup, Bone parent) {
		this(setup.name, parent, setup.x, setup.y, setup.rotation, setup.scaleX, setup.scaleY);
	}

	void updateWorldTransform(boolean flipY) {
		double r = Math.toRadians(rotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float a = cos * scaleX, b = -sin * scaleY, c = sin * scaleX, d = cos * scaleY;
		float sign = flipY ? -1 : 1;
		if (parent == null) {
			worldX = x;
			worldY = y * sign;
			m00 = a;
			m01 = b;
			m10 = c * sign;
			m11 = d * sign;
		} else {
			worldX = parent.worldX + parent.m00 * x + parent.m01 * y;
			worldY = parent.worldY + parent.m10 * x + parent.m11 * y;
			m00 = parent.m00 * a + parent.m01 * c;
			m01 = parent.m00 * b + parent.m01 * d;
			m10 = parent.m10 * a + parent.m11 * c;
			m11 = parent.m10 * b + parent.m11 * d;
		}
	}

	public Bone getParent() {
		return parent;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRotation() {
		return rotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getWorldX() {
		return worldX;
	}

	public float getWorldY() {
		return worldY;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Called by the project on a bone though not in Spine's published API: moves x by offset. */
	public void slideBy(int offset) {
		x += offset;
	}
}
