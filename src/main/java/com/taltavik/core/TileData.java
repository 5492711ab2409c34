package com.taltavik.core;

/**
 * Per-view touch-cell state kept while level select or help is open
 * (PlatformService.initTileData / releaseTileData).
 */
public class TileData {
    public int[] cells;
    public long[] timestamps;
}
