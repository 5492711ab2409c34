package com.taltavik.riextensions.admanager;

/**
 * One network's ad. AdManager creates it through its no-argument constructor, loads it on a worker
 * thread (cacheAd blocks until the network answers), shows it on the UI thread, then asks once from a
 * worker thread whether it is shown. cancelAd ends a load that timed out.
 */
public abstract class AdProvider {

    public abstract boolean cacheAd(String spot, String adUnitId);

    public abstract void showAd(String spot);

    public abstract boolean isShown();

    public abstract void cancelAd();
}
