package com.taltavik.riextensions.admanager;

/**
 * The provider a load worker is working on and whether it has finished, read by the thread that waits
 * for it.
 */
public class AdHolder {
    public volatile AdProvider ad;
    public volatile boolean done;
}
