package com.taltavik.riextensions.admanager.promo;

import com.taltavik.riextensions.utilities.EventParams;

/**
 * The promo animation bundle delivered beside the ads: off until a bundle and its asset files
 * ("textureAtlas", "skeletonJson") are set.
 */
public class AdSettings {
    public static boolean enabled;
    public static Object assetBundle;
    public static EventParams assets = new EventParams();
}
