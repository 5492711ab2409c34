package com.taltavik.screens;

import com.taltavik.promo.Point;

/**
 * Kinds of map tiles, and the tile found by TileMap.getTileAt (id and top-left corner on screen).
 * Ids: 0 air, 1-2 ground, 5-8 slopes (up 45, up 30, down 30, down 45 degrees), 9 slope edge,
 * 10 rail, 11 jump ramp, 12 fall-through, 13 hazard, 21-24 lane markers (lanes 1-4) left of a
 * breaker or pad; the spawn tiles are listed in TileMap.drawTiles.
 */
public class TileInfo {
    public int id;
    public Point position = new Point();

    public static final int STEEP_UP = 5, SHALLOW_UP = 6, SHALLOW_DOWN = 7, STEEP_DOWN = 8;
    public static short[] slopeTileTypes = {STEEP_UP, SHALLOW_UP, SHALLOW_DOWN, STEEP_DOWN};
    /** Per slope type and pixel column of a 64 px tile: the surface's height above the tile bottom. */
    public static byte[][] heightMaps;
    /** Ids that become entities (see TileMap.drawTiles). */
    public static int[] typeIds = {188, 189, 301, 302, 303, 304, 305, 306, 307, 308};

    public static void init() {
        heightMaps = new byte[slopeTileTypes.length][64];
        for (int col = 0; col < 64; col++) {
            heightMaps[0][col] = (byte) col;
            heightMaps[1][col] = (byte) (col * 0.577f);
            heightMaps[2][col] = (byte) ((63 - col) * 0.577f);
            heightMaps[3][col] = (byte) (63 - col);
        }
    }

    private static boolean is(TileInfo t, int id) {
        return t != null && t.id == id;
    }

    public static boolean isGround(TileInfo t) {
        return t != null && isBlocking((short) t.id);
    }

    public static boolean isBlocking(short id) {
        return id == 1 || id == 2;
    }

    public static boolean isSlopeTile(TileInfo t) {
        return t != null && t.id >= STEEP_UP && t.id <= STEEP_DOWN;
    }

    public static boolean isSlopeEdge(TileInfo t) {
        return is(t, 9);
    }

    public static boolean isFallThrough(TileInfo t) {
        return is(t, 12);
    }

    public static boolean isHazard(TileInfo t) {
        return is(t, 13);
    }

    /** Air for a rider: it falls through (also for no tile at all). */
    public static boolean isAir(TileInfo t) {
        return !isGround(t) && !isSlopeTile(t) && !isSlopeEdge(t) && !isFallThrough(t) && !isHazard(t);
    }

    public static boolean isJumpTrigger(TileInfo t) {
        return is(t, 11);
    }

    public static boolean isRailAhead(TileInfo t) {
        return is(t, 10);
    }

    public static boolean isSteepLeft(TileInfo t) {
        return is(t, STEEP_UP);
    }

    public static boolean isShallowLeft(TileInfo t) {
        return is(t, SHALLOW_UP);
    }

    public static boolean isShallowRight(TileInfo t) {
        return is(t, SHALLOW_DOWN);
    }

    public static boolean isSteepRight(TileInfo t) {
        return is(t, STEEP_DOWN);
    }

    public static boolean isSteepSlope(TileInfo t) {
        return isSteepLeft(t) || isSteepRight(t);
    }

    /** Lane markers are map logic and not drawn. */
    public static boolean isFixedTile(short id) {
        return id >= 21 && id <= 24;
    }

    public static boolean isLane1(int tileId) {
        return tileId == 21;
    }

    public static boolean isLane2(int tileId) {
        return tileId == 22;
    }

    public static boolean isLane3(int tileId) {
        return tileId == 23;
    }

    public static boolean isLane4(int tileId) {
        return tileId == 24;
    }
}
