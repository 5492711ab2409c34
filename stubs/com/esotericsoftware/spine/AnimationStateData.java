// Stand-in for Spine's com.esotericsoftware.spine.AnimationStateData (no mixing).
package com.esotericsoftware.spine;

public class AnimationStateData {
	final SkeletonData skeletonData;

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}
