package com.taltavik.core;

import com.badlogic.gdx.Gdx;

/**
 * Text files of the game's assets: sprite sheets and level maps.
 */
public class TextAssets {

    public static String readText(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return new String(Gdx.files.internal(path).readBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A level map: h rows of w tile ids, numbers separated by commas or white space, row by row.
     * Missing numbers stay 0.
     */
    public static short[][] loadTileMap(String path, int w, int h) {
        short[][] tiles = new short[h][w];
        String[] numbers = readText(path).trim().split("[,\\s]+");
        for (int i = 0; i < numbers.length && i < w * h; i++) {
            tiles[i / w][i % w] = Short.parseShort(numbers[i]);
        }
        return tiles;
    }
}
