package com.taltavik.riextensions.admanager;

/**
 * One network in a spot's order: its name, load timeout (seconds), how many loads it gets before the
 * others (cache count, refilled from defaultCacheCount once every network is ignored) and its unit id.
 */
public class AdConfig {
    public String name;
    public int timeout;
    public int cacheCount;
    public int defaultCacheCount;
    public boolean ignored;
    public String adUnitId;

    public AdConfig(String name, int timeout, int maxCacheCount, String adUnitId) {
        this.name = name;
        this.timeout = timeout;
        this.cacheCount = maxCacheCount;
        this.defaultCacheCount = maxCacheCount;
        this.adUnitId = adUnitId;
    }
}
