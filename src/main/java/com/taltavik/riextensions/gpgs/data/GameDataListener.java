package com.taltavik.riextensions.gpgs.data;

import com.taltavik.riextensions.gpgs.GpgsManager;

/**
 * Told by GpgsManager each time the player is signed in.
 */
public interface GameDataListener {
	void onConnected(GpgsManager.SignInCallback callback);
}
