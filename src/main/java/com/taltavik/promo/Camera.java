package com.taltavik.promo;

import java.util.ArrayList;

/**
 * The race's entity world: the entities spawned from the map, and the flags they raise while
 * updating. The gameplay screen runs the loop (screens.Config.updateEntities).
 */
public class Camera {
    public static ArrayList<AnimationEventListener> entities = new ArrayList<AnimationEventListener>();
    /** Set by the entity being updated; the loop removes that entity and clears the flag. */
    public static boolean removeRequested;
    /** Set when the map restarts (next lap, survival jump back): the loop drops every entity. */
    public static boolean resetRequested;
    /** While set, speed breakers and boost pads remove themselves (time freeze). */
    public static boolean frozen;
    /** Set when the map has scrolled to its end. */
    public static boolean isAtEnd;

    public static void reset() {
        for (AnimationEventListener e : entities) {
            e.deactivate();
        }
        entities.clear();
        removeRequested = false;
        resetRequested = false;
        frozen = false;
        isAtEnd = false;
    }
}
