package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Point;
import com.taltavik.promo.TextRenderer;

/**
 * The player's medals (called fruits in the code), saved under the pref "fruitCount", and the
 * medal label of the HUD, which counts toward the balance when it changes.
 */
public class Effects {
    static int fruits;
    /** The value the label shows. */
    static int shown;

    public static void init() {
        fruits = 0;
        shown = 0;
    }

    /** Back to the saved balance, shown at once. */
    public static void reset() {
        load();
        refresh();
    }

    public static void load() {
        fruits = Integer.parseInt(GamePrefs.getStringOr("fruitCount", "0"));
    }

    public static void save() {
        GamePrefs.putString("fruitCount", String.valueOf(fruits));
    }

    /** The label shows the balance at once. */
    public static void refresh() {
        shown = fruits;
    }

    /** Leaving the store: the label takes the balance. */
    public static void collect() {
        refresh();
    }

    public static int getFruitCount() {
        return fruits;
    }

    public static boolean hasEnoughFruits(int amount) {
        return fruits >= amount;
    }

    public static void addFruits(int amount) {
        fruits += amount;
        save();
    }

    public static void deductFruits(int amount) {
        fruits -= amount;
        save();
    }

    /**
     * The medal icon (scaled by iconScale) at pos and the count after it (scaled by textScale);
     * the count steps toward the balance each frame.
     */
    public static void drawMedalLabel(PolygonSpriteBatch g, TextRenderer font, Bitmap2 icon, float iconScale, float textScale, Point pos) {
        if (shown != fruits) {
            shown += Integer.signum(fruits - shown) * Math.max(1, Math.abs(fruits - shown) / 10);
        }
        float x = pos.x;
        if (icon != null) {
            Bitmap2.drawTransformed(g, icon, (int) x, (int) pos.y, 0, 0, 0, iconScale, iconScale);
            x += icon.getWidth() * iconScale + 4;
        }
        font.drawText(String.valueOf(shown), g, x, pos.y, textScale, 255, 255, 255, 255);
    }

    /** The label at the top left. */
    public static void draw(PolygonSpriteBatch g, TextRenderer font, Bitmap2 icon, float iconScale, float textScale) {
        drawMedalLabel(g, font, icon, iconScale, textScale, new Point(Game.percentOfScreenWidth(1), Game.percentOfScreenHeight(2)));
    }
}
