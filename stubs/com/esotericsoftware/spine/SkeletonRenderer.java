// Stand-in for Spine's com.esotericsoftware.spine.SkeletonRenderer: draws nothing.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class SkeletonRenderer {
	/** draw. */
	public void a(PolygonSpriteBatch batch, Skeleton skeleton) {
	}
}
