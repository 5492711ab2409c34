package com.taltavik.riextensions.cloudsync;

/**
 * A saved version of the game data; the newer one wins a conflict.
 */
public interface CloudSnapshot {
	long getTimestamp();
}
