package com.taltavik.riextensions.cloudsave;

import java.util.Map;

/**
 * A cloud save provider, driven by CloudSyncManager.
 */
public interface CloudSaveSync {
	/** Re-reads the chosen profile and empties the fetched data; true when it can sync now. */
	boolean resetData();

	/** Fetches the chosen profile from the cloud; true when it was opened. */
	boolean fetchData();

	/** Uploads the local data to the chosen profile; true when it was written. */
	boolean commitData();

	/** The data of the last fetch or commit, or null when it is not handed to the game. */
	Map<String, String> getData();
}
