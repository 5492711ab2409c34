/*
 * Holds a level's grid of tile ids and the scroll offset into it, draws the visible cells, and
 * answers which tile lies under a screen point. Drawing also spawns gameplay: the first time a
 * special id comes into view, drawTiles adds an entity or calls the stage, then marks the cell in
 * the static consumed grid. The cell then stays consumed until clearConsumed runs from respawn or
 * restartMap. Construction sets the shared map and tile sizes, and loadMap must run next to fill
 * tiles and pixel bounds before any scrolling, drawing or lookups.
 */
package com.taltavik.promo;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.TextAssets;
import com.taltavik.screens.Assets;
import com.taltavik.screens.Config;
import com.taltavik.screens.Game;
import com.taltavik.screens.Game2;
import com.taltavik.screens.ScrollingSprite;
import com.taltavik.screens.SpeedBreakerCheckpoint;
import com.taltavik.screens.SpeedBreakerPlatform;
import com.taltavik.screens.SpeedBreakerTile;
import com.taltavik.screens.TileInfo;

public class TileMap {
    /**
     * Indexed [row][column]; id 0 is empty and id n draws Assets.spriteFrames[n - 1].
     */
    public short[][] tiles;
    /**
     * Static like mapWidth, mapHeight and tileSize, so the most recently constructed map sets them
     * for every instance.
     */
    public static boolean[][] consumed;
    public int scrollX, scrollY;
    public static int tileSize;
    public static int mapWidth, mapHeight;
    public int pixelWidth, pixelHeight;
    Config stage;
    TileInfo tileHit;
    /**
     * Cells whose id exceeds this are neither drawn nor spawned.
     */
    int solidTileLimit = 1071;

    public TileMap(Config aStage, int width, int height) {
        stage = aStage;
        mapWidth = width;
        mapHeight = height;
        consumed = new boolean[mapHeight][mapWidth];

        // Tile size follows screen height: 36 px at 360, 12 px at 160 and 64 px otherwise, so
        // Screen.screenHeight must be set first.
        if (Screen.screenHeight == 360) {
            tileSize = 36;
        } else if (Screen.screenHeight == 160) {
            tileSize = 12;
        } else {
            tileSize = 64;
        }

        tileHit = new TileInfo();
    }

    public boolean loadMap(String path) {
        tiles = TextAssets.loadTileMap(path, mapWidth, mapHeight);
        scrollX = 0;
        scrollY = 0;
        // For example, a 200-column map with 64 px tiles is 12800 px wide.
        pixelWidth = mapWidth * tileSize;
        pixelHeight = mapHeight * tileSize;
        return true;
    }

    public void scroll(float offsetX, float offsetY) {

        // Offsets are truncated, so repeated moves under one pixel (such as 0.9) never advance the
        // map.
        scrollX += (int) offsetX;

        // The left edge always clamps at 0. The right edge clamps so the last screen ends at the
        // map's end only in the default mode; other modes may scroll past it.
        if (scrollX < 0) {
            scrollX = 0;
        } else if ((scrollX > (pixelWidth - Screen.screenWidth)) && Game2.currentMode == Game2.defaultMode) {
            scrollX = pixelWidth - Screen.screenWidth;
        } else if ((scrollX > (pixelWidth - Screen.screenWidth))) {
        }

        scrollY += (int) offsetY;

        // Only the bottom is clamped; nothing here stops scrollY from going negative.
        if (scrollY > pixelHeight - Screen.screenHeight) {
            scrollY = pixelHeight - Screen.screenHeight;

        }

        // past the end of level 602, jump back to an earlier point of the map
        if (Config.levelId == 602 && scrollX >= 9970 * tileSize) {
            // With 64 px tiles this jump happens once scrollX reaches 638080.
            respawn();
        }

    }

    public void drawAtCenter(PolygonSpriteBatch g, int width, int height) {
        // The area is widened by half and divided by Config.scale; for example, 800x480 at scale 2
        // draws 600x360 px starting from (280, 160).
        int scaledWidth = width + width / 2;
        int scaledHeight = height + height / 2;

        int screenWidth = (int) (scaledWidth / Config.scale);
        int screenHeight = (int) (scaledHeight / Config.scale);

        int startX = scaledWidth / 2 - (int) (scaledWidth / (2 * Config.scale)) - 20;
        int startY = scaledHeight / 2 - (int) (scaledHeight / (2 * Config.scale)) - 20;


        drawTiles(g, startX, startY, screenWidth, screenHeight);

    }

    public void drawTiles(PolygonSpriteBatch g, int startX, int startY, int screenWidth, int screenHeight) {
        // An extra quarter screen of rows is drawn below the requested height.
        int yOffSet = Screen.screenHeight / 4;
        screenHeight += yOffSet;

        // The first column snaps startX down to a tile boundary and shifts left by scrollX's
        // remainder. For example, with 64 px tiles, startX 280 and scrollX 100 give drawX 256 - 36
        // = 220 and first column 1 + 4 = 5. One extra column is added unless drawX is 0.
        int drawX = (startX / tileSize) * tileSize + (((scrollX % tileSize) * -1));
        int lastX = (drawX + (screenWidth + ((drawX == 0) ? 0 : tileSize)));

        int mapX = ((scrollX / tileSize) + (startX / tileSize));

        int drawY = (startY / tileSize) * tileSize + (((scrollY % tileSize) * -1));
        int lastY = (drawY + ((screenHeight + ((drawY == 0) ? 0 : tileSize))));
        int mapY = ((scrollY / tileSize) + ((startY / tileSize)));

        try {
            while (drawY < lastY) {
                // Each row restarts at the first visible column.
                mapX = ((scrollX / tileSize) + ((startX / tileSize)));

                for (int x = drawX; x < lastX; x += tileSize) {
                    if (mapX < 0) {
                        mapX++;
                        continue;
                    }
                    if (mapX >= mapWidth) {
                        mapX++;
                        continue;
                    }
                    // below the map: repeat the configured layer row
                    if (mapY >= mapHeight) {
                        // Game2.layer counts from 1 here, so layer 1 repeats row 0 under the map.
                        short tile = tiles[Game2.layer - 1][mapX];
                        if (tile > 0) {
                            Bitmap2.drawFrame(g, Assets.spriteFrames[tile - 1], x, drawY);
                        }
                        mapX++;
                        continue;
                    }
                    if (mapY < 0) {
                        mapX++;
                        continue;
                    }

                    if (tiles[mapY][mapX] <= solidTileLimit) {
                        // consumed spawn tiles still draw the tile to their left as a base
                        if (consumed[mapY][mapX]) {
                            if (tiles[mapY][mapX] >= 302 && tiles[mapY][mapX] <= 308)
                                Bitmap2.drawFrame(g, Assets.spriteFrames[tiles[mapY][mapX - 1] - 1], x, drawY);
                            else
                            if (tiles[mapY][mapX] == 301)
                                Bitmap2.drawFrame(g, Assets.spriteFrames[tiles[mapY][mapX - 1] - 1], x, drawY);

                            // Every other consumed cell is skipped entirely.
                            mapX++;
                            continue;
                        }
                        // Each spawn id below is marked consumed on its first appearance whether
                        // or not its condition held. For example, id 188 with ads enabled and id
                        // 187 with two players never fire later until clearConsumed.
                        if (tiles[mapY][mapX] == 188) {
                            if (Game.disableAds)
                                Camera.entities.add(new ScrollingSprite(x, drawY, stage));
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 309 && Config.levelId == 602) {
                            stage.triggerTile(mapX);
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 187) {
                            if (Game2.playerCount == 1)
                                stage.collectItem(mapX);
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 189) {
                            Camera.entities.add(new SpeedBreakerCheckpoint(x, drawY, stage));
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] >= 302 && tiles[mapY][mapX] <= 308) {
                            // Passes the tile id and its left neighbour's id, so ids 301–308 need
                            // a column to their left.
                            Camera.entities.add(new SpeedBreakerTile(x, drawY, tiles[mapY][mapX], stage, tiles[mapY][mapX - 1]));
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 301) {
                            Camera.entities.add(new SpeedBreakerPlatform(x, drawY, stage, tiles[mapY][mapX - 1]));
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 230) {
                            // Ids 230, 231 and 20 are consumed without drawing or spawning.
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 231) {
                            consumed[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 20) {
                            consumed[mapY][mapX] = true;
                        } else if (!TileInfo.isFixedTile(tiles[mapY][mapX]) && tiles[mapY][mapX] != 0)
                            Bitmap2.drawFrame(g, Assets.spriteFrames[tiles[mapY][mapX] - 1], x, drawY);

                        mapX++;
                    } else mapX++;

                }

                drawY += tileSize;
                mapY++;


            }
        } catch (Exception e) {
            // Any exception ends drawing for this frame, so the rows after the failing cell stay
            // undrawn.
            Log2.logGame("mapX: " + mapX);
            Log2.logGame("mapY: " + mapY);
            Log2.logGame("tile[mapY][mapX]: " + tiles[mapY][mapX]);
            e.printStackTrace();
        }

    }

    /**
     * Scans rows top to bottom and left to right, and returns the first match's top-left corner in
     * map pixels, ignoring scroll; it returns null if the id is absent.
     */
    public Point findTilePosition(int id) {

        for (int y = 0; y < mapHeight; ++y)
            for (int x = 0; x < mapWidth; ++x)
                if (tiles[y][x] == id)
                    return new Point(x * tileSize, y * tileSize);
        return null;
    }

    public int[] getTileTypes() {
        // Collects the distinct ids listed in TileInfo.typeIds in first-seen order, growing the
        // array by one per new id.
        int[] types = new int[0];

        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                if (Utils.contains(TileInfo.typeIds, tiles[y][x])) {
                    boolean alreadyAdded = false;

                    for (int i = 0; i < types.length; ++i) {
                        if (types[i] == tiles[y][x]) {
                            alreadyAdded = true;
                            break;
                        }
                    }

                    if (!alreadyAdded) {
                        types = Utils.expand(types, 1);
                        types[types.length - 1] = tiles[y][x];
                    }
                }
            }
        }

        return types;
    }

    /**
     * Takes screen coordinates and returns the shared tileHit object, which the next call
     * overwrites; it returns null for empty cells or points off the map.
     */
    public TileInfo getTileAt(int x, int y) {
        TileInfo tile = null;

        try {
            // Bounds are tested before scroll is added, so a negative screen x still hits when x +
            // scrollX is at least 0.
            if (y + scrollY < 0 || y >= pixelHeight - scrollY || x >= pixelWidth - scrollX)
                return tile;

            x += scrollX;
            y += scrollY;

            if (x < 0 || y < 0)
                return tile;

            // For example, with 64 px tiles, scrollX 100 and x 30, map x 130 is column 2 and
            // position.x is 128 - 100 = 28.
            if (tiles[y / tileSize][x / tileSize] != 0) {
                // A 301 cell whose left neighbour blocks reports the neighbour's id at this cell's
                // position.
                if (isSpecialTile(x, y) && TileInfo.isBlocking(tiles[y / tileSize][(x / tileSize) - 1])) {

                    tileHit.id = tiles[y / tileSize][(x / tileSize) - 1];
                    tileHit.position.x = (x / tileSize) * tileSize - scrollX;
                    tileHit.position.y = (y / tileSize) * tileSize - scrollY;
                    tile = tileHit;

                } else {
                    tileHit.id = tiles[y / tileSize][x / tileSize];
                    tileHit.position.x = (x / tileSize) * tileSize - scrollX;
                    tileHit.position.y = (y / tileSize) * tileSize - scrollY;
                    tile = tileHit;
                }
            }
        } catch (Exception e) {
            Log2.logGame("IndexOutOfRangeException: ");
            Log2.logGame("x: " + x);
            Log2.logGame("x: " + y);
            e.printStackTrace();
        }

        return tile;
    }

    private boolean isSpecialTile(int x, int y) {
        return tiles[y / tileSize][x / tileSize] == 301 ||
                tiles[y / tileSize][x / tileSize] == 301;


    }

    /**
     * Lets every spawn tile fire again on its next draw.
     */
    public void clearConsumed() {
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                consumed[y][x] = false;
            }
        }
    }

    public void dispose() {
        // consumed is static, so this also clears it for any other TileMap.
        consumed = null;
        tiles = null;
        tileHit = null;
        stage = null;
    }

    private void respawn() {
        clearConsumed();
        Camera.resetRequested = true;
        // Results 0 and 1 jump to column 2830 or 4300; any other result leaves scrollX unchanged.
        switch (PlatformService.nextRandom(2)) {
            case 0:
                scrollX = 2830 * tileSize;
                break;
            case 1:
                scrollX = 4300 * tileSize;
                break;

        }

    }

    public void restartMap() {
        Log2.logGame("nextLap -- restarting map");

        clearConsumed();

        // Starts two tiles in, plus the screen width left uncovered by Config.scale; for example,
        // 800 px at scale 0.5 with 64 px tiles gives 128 + 400 = 528.
        scrollX = tileSize * 2 + (int) (Screen.screenWidth - (Screen.screenWidth * Config.scale));
        Camera.resetRequested = true;
    }

    public TileInfo getTileAt(float x, float y) {
        // Casting truncates toward zero, so -0.5 becomes 0 and counts as on the map.
        return getTileAt((int) x, (int) y);
    }
}
