package com.taltavik.promo;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Finds which bounding box of a skeleton lies under a point. update() follows the skeleton's
 * current pose.
 */
public class HitTester {
    private final Skeleton skeleton;
    private final SkeletonBounds bounds = new SkeletonBounds();

    public HitTester(Skeleton skeleton) {
        this.skeleton = skeleton;
        update();
    }

    public void update() {
        bounds.update(skeleton, true);
    }

    /** The name of the box under (x, y), or null. */
    public String getHitBoxName(float x, float y) {
        BoundingBoxAttachment box = bounds.containsPoint(x, y);
        return box == null ? null : box.getName();
    }

    public boolean isTouched(int x, int y) {
        return bounds.containsPoint(x, y) != null;
    }
}
