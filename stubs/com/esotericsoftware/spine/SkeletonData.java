// Stand-in for Spine's com.esotericsoftware.spine.SkeletonData: setup bones (parents first),
// bounding boxes and animations, as read by SkeletonJson.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.ArrayList;
import java.util.List;

public class SkeletonData {
	final List<Bone> bones = new ArrayList<>();
	final List<BoundingBoxAttachment> boxes = new ArrayList<>();
	final List<Animation> animations = new ArrayList<>();

	Bone findBone(String boneName) {
		for (Bone b : bones) if (b.name.equals(boneName)) return b;
		return null;
	}

	/** null when there is none of that name. */
	public Animation findAnimation(String animationName) {
		for (Animation a : animations) if (a.name.equals(animationName)) return a;
		return null;
	}

	public List<Animation> getAnimations() {
		return animations;
	}
}
