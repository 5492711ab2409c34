package com.taltavik.promo;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.core.SpineAnimation;

/**
 * Small helpers of the game: stepping values, hit tests on Spine bounding boxes, arrays, texts.
 */
public class Utils {

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Moves cur by step toward target and lands exactly on it, so callers may test with ==. A
     * negative step moves away from the target.
     */
    public static float approach(float cur, float target, float step) {
        if (step < 0) {
            return cur < target ? cur + step : cur - step;
        }
        if (cur < target) {
            return Math.min(cur + step, target);
        }
        return Math.max(cur - step, target);
    }

    public static float cosDegrees(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /** The angle in degrees of a slope with the given gradient (dy/dx). */
    public static int slopeAngle(float gradient) {
        return (int) Math.toDegrees(Math.atan(Math.abs(gradient)));
    }

    /** Groups thousands: 12345 gives "12,345". */
    public static String formatNumber(long n) {
        return String.format(java.util.Locale.US, "%,d", n);
    }

    /** The bounding box of the skeleton under (x, y), or null. */
    public static Object hitTest(int x, int y, SpineAnimation animation) {
        return animation.bounds.containsPoint(x, y);
    }

    /** The name of the bounding box under (x, y), or null. */
    public static String hitTestName(int x, int y, SpineAnimation animation) {
        BoundingBoxAttachment box = animation.bounds.containsPoint(x, y);
        return box == null ? null : box.getName();
    }

    public static Object[] expand(Object[] a, int by) {
        return java.util.Arrays.copyOf(a, a.length + by);
    }

    public static int[] expand(int[] a, int by) {
        return java.util.Arrays.copyOf(a, a.length + by);
    }

    public static boolean contains(int[] a, int v) {
        for (int e : a) {
            if (e == v) return true;
        }
        return false;
    }

    /** Index of v in a, or -1. */
    public static int indexOf(short[] a, int v) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == v) return i;
        }
        return -1;
    }

    /** The app's string resource of that name (localised by Android); the key itself if none. */
    public static String getText(String key) {
        android.content.Context c = (android.content.Context) com.taltavik.riextensions.GameContext.activity;
        int id = c == null ? 0 : c.getResources().getIdentifier(key, "string", c.getPackageName());
        return id == 0 ? key : c.getString(id);
    }
}
