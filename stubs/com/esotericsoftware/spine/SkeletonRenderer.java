// Stand-in for Spine's com.esotericsoftware.spine.SkeletonRenderer: draws nothing; the skeleton's
// animations are kept by name in the batch's record of the frame.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class SkeletonRenderer {
	public void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
		PolygonSpriteBatch.animations.addAll(skeleton.playing);
	}
}
