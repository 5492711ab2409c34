// Stand-in for Spine's com.esotericsoftware.spine.SkeletonBounds: the skeleton's bounding boxes as
// polygons in the skeleton's space plus its position (screen space), and their bounding rectangle.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.ArrayList;
import java.util.List;

public class SkeletonBounds {
	private final List<BoundingBoxAttachment> boundingBoxes = new ArrayList<>();
	private final List<float[]> polygons = new ArrayList<>();
	private float minX, minY, maxX, maxY;

	public void update(Skeleton skeleton, boolean updateAabb) {
		boundingBoxes.clear();
		polygons.clear();
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = -Float.MAX_VALUE;
		for (BoundingBoxAttachment box : skeleton.data.boxes) {
			Bone bone = skeleton.bones.get(box.boneIndex);
			float[] v = box.getVertices(), w = new float[v.length];
			for (int i = 0; i + 1 < v.length; i += 2) {
				w[i] = skeleton.x + bone.worldX + v[i] * bone.m00 + v[i + 1] * bone.m01;
				w[i + 1] = skeleton.y + bone.worldY + v[i] * bone.m10 + v[i + 1] * bone.m11;
				minX = Math.min(minX, w[i]);
				maxX = Math.max(maxX, w[i]);
				minY = Math.min(minY, w[i + 1]);
				maxY = Math.max(maxY, w[i + 1]);
			}
			boundingBoxes.add(box);
			polygons.add(w);
		}
	}

	/** The first bounding box holding the point, or null. */
	public BoundingBoxAttachment containsPoint(float x, float y) {
		for (int i = 0; i < polygons.size(); i++) {
			if (contains(polygons.get(i), x, y)) return boundingBoxes.get(i);
		}
		return null;
	}

	private static boolean contains(float[] p, float x, float y) {
		boolean inside = false;
		for (int i = 0, j = p.length - 2; i + 1 < p.length; j = i, i += 2) {
			if ((p[i + 1] < y) != (p[j + 1] < y) && x < p[i] + (y - p[i + 1]) / (p[j + 1] - p[i + 1]) * (p[j] - p[i])) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** Size of the rectangle around all boxes (0 without boxes). */
	public float getWidth() {
		return boundingBoxes.isEmpty() ? 0 : maxX - minX;
	}

	public float getHeight() {
		return boundingBoxes.isEmpty() ? 0 : maxY - minY;
	}

	public List<BoundingBoxAttachment> getBoundingBoxes() {
		return boundingBoxes;
	}
}
