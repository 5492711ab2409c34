package com.taltavik.riextensions.gpgs.data;

import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.gpgs.AdStateInfo;
import com.taltavik.riextensions.gpgs.GpgsManager;

/**
 * After sign-in: syncs the game data with the cloud (on its own thread, since queueSync waits for
 * an earlier sync) and tells the sign-in callback, if any.
 */
public class GameDataSync implements GameDataListener {

	@Override
	public void onConnected(GpgsManager.SignInCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				CloudSyncManager.queueSync();
			}
		}).start();

		if (callback != null)
			callback.onSignedIn(new AdStateInfo());
	}
}
