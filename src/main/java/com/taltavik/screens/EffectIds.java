package com.taltavik.screens;

import com.taltavik.core.Bitmap2;

/**
 * Frame strips of the map's decorative effects.
 */
public class EffectIds {
    /** Banner sprite that the map shows in place of ads once ads are removed. */
    public static Bitmap2[] bannerFrames;
}
