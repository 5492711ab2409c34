package com.taltavik.riextensions.cloudsync;

/**
 * Told by CloudSyncManager how a sync went.
 */
public interface CloudSyncListener {
	void onCloudSyncInitialized(boolean success);

	void onCloudSyncCompleted(boolean success);

	void onCloudSyncReset(boolean success);
}
