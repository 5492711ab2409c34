package com.taltavik.promo;

/**
 * Keeps the objects (screens, popups, panels) that are live, so that one replacing another is
 * recorded in one place.
 */
public class ScreenManager {
    static final java.util.List<Object> live = new java.util.ArrayList<Object>();

    /**
     * Replaces `from` by `to`: `from` is no longer live, `to` (if not null) is. Called with
     * (this, null, false) as the last step of a dispose.
     */
    public static void switchScreen(Object from, Object to, boolean transition) {
        live.remove(from);
        if (to != null && !live.contains(to)) {
            live.add(to);
        }
    }
}
