package com.taltavik.riextensions.admanager;

/**
 * A native ad: once loaded, the game places its view in GameContext.rootLayout itself.
 */
public abstract class NativeAdProvider extends AdProvider {

    /** Adds the ad view, width x height, to the root layout (or removes it while it is shown). */
    public abstract void show(float height, float width, float x, float y);

    public abstract void setPosition(float x, float y);

    /** Removes the ad view from the root layout. */
    public abstract void hide();
}
