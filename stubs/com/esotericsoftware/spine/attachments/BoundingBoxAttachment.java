// Stand-in for Spine's com.esotericsoftware.spine.attachments.BoundingBoxAttachment: a polygon in
// the space of the bone of its slot.
package com.esotericsoftware.spine.attachments;

public class BoundingBoxAttachment {
	private final String name;
	private final float[] vertices;
	/** Index of the slot's bone in the skeleton. */
	public final int boneIndex;

	public BoundingBoxAttachment(String name, float[] vertices, int boneIndex) {
		this.name = name;
		this.vertices = vertices;
		this.boneIndex = boneIndex;
	}

	public String getName() {
		return name;
	}

	public float[] getVertices() {
		return vertices;
	}
}
