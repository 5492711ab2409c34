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
	/** x. */
	public float k;
	/** y. */
	public float l;

	public Skeleton(SkeletonData data) {
		this.data = data;
		for (Bone setup : data.bones) {
			bones.add(new Bone(setup, setup.parent == null ? null : bones.get(data.bones.indexOf(setup.parent))));
		}
	}

	/** setFlipY. */
	public void a(boolean flipY) {
		this.flipY = flipY;
	}

	/** getData. */
	public SkeletonData d() {
		return data;
	}

	/** updateWorldTransform. */
	public void b() {
		for (Bone bone : bones) bone.updateWorldTransform(flipY);
	}

	/** setPosition. */
	public void a(float x, float y) {
		k = x;
		l = y;
	}

	/** setX. */
	public void a(float x) {
		k = x;
	}

	/** setY. */
	public void b(float y) {
		l = y;
	}

	/** getX. */
	public float h() {
		return k;
	}

	/** getY. */
	public float i() {
		return l;
	}

	/** findBone: null when there is none of that name. */
	public Bone findBone(String name) {
		for (Bone b : bones) if (b.name.equals(name)) return b;
		return null;
	}

	/** findBone. */
	public Bone a(String name) {
		return findBone(name);
	}

	/** getRootBone. */
	public Bone f() {
		return bones.isEmpty() ? null : bones.get(0);
	}
}
