package com.taltavik.riextensions.admanager;

/**
 * A rewarded video ad; it reports the reward through AdManager.rewardUser and a skipped video through
 * AdManager.skipVideo.
 */
public abstract class VideoAdProvider extends AdProvider {
}
