/*
 * Lets an object report whether a touch event blocks it or touches it.
 */
package com.taltavik.core;

import com.taltavik.promo.TouchEvent;

public interface TileListener {
    public boolean isBlockedBy(TouchEvent touch);

    public boolean isTouchedBy(TouchEvent touch);
}
