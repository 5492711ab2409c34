// Stand-in for Spine's com.esotericsoftware.spine.Skeleton: its own copy of the setup bones, a
// position and the y flip (y down on screen).
package com.esotericsoftware.spine;

import java.util.ArrayList;
import java.util.List;

public class Skeleton {
	final SkeletonData data;
	final List<Bone> bones = new ArrayList<>();
	boolean flipY;
	/** The animations the last apply posed it with, by name. */
	final List<String> playing = new ArrayList<>();
	public float x;
	public float y;

	public Skeleton(SkeletonData data) {
		this.data = data;
		for (Bone setup : data.bones) {
			bones.add(new Bone(setup, setup.parent == null ? null : bones.get(data.bones.indexOf(setup.parent))));
		}
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}

	public SkeletonData getData() {
		return data;
	}

	public void updateWorldTransform() {
		for (Bone bone : bones) bone.updateWorldTransform(flipY);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** null when there is none of that name. */
	public Bone findBone(String boneName) {
		for (Bone b : bones) if (b.name.equals(boneName)) return b;
		return null;
	}

	public Bone getRootBone() {
		return bones.isEmpty() ? null : bones.get(0);
	}
}
