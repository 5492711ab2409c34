package com.taltavik.promo;

import com.taltavik.core.GamePrefs;

import java.util.UUID;

/**
 * The logical screen the game draws on (800x480, y down), the view shown now, and the player's
 * id sent to the score board.
 */
public class Screen {
    public static BaseScreen current;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static String uuid;
    public static boolean uuidReady;

    public static void init() {
        current = null;
        screenWidth = com.taltavik.riextensions.utilities.Utils.REFERENCE_WIDTH;
        screenHeight = com.taltavik.riextensions.utilities.Utils.REFERENCE_HEIGHT;
        halfWidth = screenWidth / 2;
        uuid = GamePrefs.getStringOr("uuid", null);
        uuidReady = uuid != null;
        PromptListener.samples = 0;
    }

    /**
     * Collects points (touches, or random ones) as entropy; after 16 of them the player's id is
     * made from it and kept in the preferences.
     */
    public static class PromptListener {
        static long seedA = System.nanoTime();
        static long seedB = System.currentTimeMillis();
        static int samples;

        public static void pump(int x, int y) {
            seedA = seedA * 31 + x;
            seedB = seedB * 37 + y + System.nanoTime();
            if (++samples >= 16 && !uuidReady) {
                uuid = new UUID(seedA, seedB).toString();
                uuidReady = true;
                GamePrefs.putString("uuid", uuid);
            }
        }
    }
}
