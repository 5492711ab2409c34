/*
 * Keeps the game's key-value data in a Google Play Games saved-game snapshot whose name is stored
 * under the "preferredSnapshot" preference. resetData waits for a connected games client and takes
 * the name from the launching intent or from preferences. When no name is stored, it lists the
 * cloud snapshots to pick one or to ask the user. fetchData opens the chosen snapshot, resolving
 * conflicts through CloudSyncManager.compareSnapshots, and parses it into dataStore. commitData
 * writes a freshly built store into that open snapshot and commits it, so it needs an earlier
 * successful fetchData. Static flags set by result callbacks are polled in sleep loops, so these
 * calls block their thread.
 */
package com.taltavik.riextensions.cloudsave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.cloudsync.DataStore;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.ui.dialog.DialogListener;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.riextensions.utilities.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public class CloudSaveManager implements CloudSaveSync, DialogListener {

	/**
	 * Set in resetData from GpgsManager and used for every open, conflict resolution and commit.
	 */
	private static GoogleApiClient apiClient;
	/**
	 * Overwritten in resetData, first by the intent extra and then by the stored preference, so
	 * after that call it mirrors the preference or is null.
	 */
	private static String snapshotName = "gameKVStorage";
	/**
	 * Filled by resetData's list callback with the unique name of every cloud snapshot.
	 */
	public static ArrayList<String> snapshotNames;
	private DataStore dataStore;
	/**
	 * Opened by fetchData and written by commitData; null after a failed open.
	 */
	private Snapshot snapshot;
	/**
	 * True only after fetchData has parsed snapshot contents; cleared by each resetData.
	 */
	private boolean dataFetched;

	/**
	 * Set by the list callback and polled by resetData.
	 */
	private static boolean snapshotListLoaded;

	/**
	 * Same handshake as snapshotListLoaded, but for loadUiSnapshotList.
	 */
	private static boolean uiListLoaded;
	public static ArrayList<String> uiSnapshotNames;

	/**
	 * Returns true only when a snapshot name was already stored at entry and the client is
	 * connected. It returns false whenever a choice had to be made, even if a name was just
	 * stored.
	 */
	@Override
	public boolean resetData() {
		log("_init()");

		// Polls once a second until GpgsManager has a connected client, with no time limit.
		while (true) {
			apiClient = GpgsManager.getClient();

			if (apiClient != null && apiClient.isConnected()) {

				if (apiClient.isConnected()) {
					log("Google API Client connected!!!");
				} else {
					log("Google API Client timeout");
				}
				break;
			} else {
				Utils.sleep(1000);
			}
		}

		// An intent extra replaces and persists the stored choice; reading the preference back
		// lets snapshotName fall back to the earlier choice when the intent has none.
		snapshotName = ((Activity) GameContext.activity).getIntent().getStringExtra("preferredSnapshot");

		if (snapshotName != null) {
			log("Intent specified snapshot name is : " + snapshotName);
			Preferences2.setString("preferredSnapshot", snapshotName);
		}

		snapshotName = Preferences2.getString("preferredSnapshot", null);

		try {
			// Starts with an empty store, so getData yields an empty map before any fetch.
			dataStore = new DataStore("{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dataFetched = false;

		if (snapshotName == null) {
			log("Snapshot name not found in storage");

			snapshotNames = new ArrayList<String>();

			snapshotListLoaded = false;

			// A false forceReload lets the list come from cached data.
			PendingResult<Snapshots.LoadSnapshotsResult> result = Games.Snapshots.load(GpgsManager.getClient(), false);

			result.setResultCallback(new ResultCallback() {
				@Override
				public void onResult(@NonNull Result result) {
					handleSnapshotList((Snapshots.LoadSnapshotsResult) result);
				}

				public void handleSnapshotList(@NonNull Snapshots.LoadSnapshotsResult result) {
					log("Fetched snapshot list : ");
					for (SnapshotMetadata metadata : result.getSnapshots()) {
						snapshotNames.add(metadata.getUniqueName());
						log(metadata.getUniqueName());
					}
					result.release();

					snapshotListLoaded = true;
				}
			});

			// Blocks until the callback has filled snapshotNames.
			while (!snapshotListLoaded) {
				Utils.sleep(1000);
			}

			// For example, ["slot2"] stores "slot2". ["gameKVStorage","slot2"] shows the mode-1
			// dialog or stores the default. ["slot2","slot3"] in mode 1 opens the selection UI.
			if (snapshotNames.size() == 0) {
				log("No snapshots found on cloud");
				Preferences2.setString("preferredSnapshot", "gameKVStorage");
			} else if (snapshotNames.size() == 1 && snapshotNames.get(0).equals("gameKVStorage")) {
				log("Only default snapshot found on cloud");
				Preferences2.setString("preferredSnapshot", "gameKVStorage");
			} else if (snapshotNames.size() == 1 && !snapshotNames.get(0).equals("gameKVStorage")) {
				log("Only one snapshot found which is not default, we will load that snapshot");
				Preferences2.setString("preferredSnapshot", snapshotNames.get(0));
			} else if (snapshotNames.contains("gameKVStorage") && snapshotNames.size() > 1) {
				log("Multiple snapshots found on cloud with default Snapshot");

				// Mode 1 asks the user. Its single button (index 0) is handled in onDialogButtonClicked
				// under id 1. Other modes fall back to the default.
				if (GameContext.mode == 1) {
					DialogHelper.showDialog(1,
							"" + Utils.getAppName(),
							"A Previous game profile found, we're now loading your previous game profile.",
							new String[]{"Restart"},
							null,
							this);
				} else {
					Preferences2.setString("preferredSnapshot", "gameKVStorage");
				}
			} else if (!snapshotNames.contains("gameKVStorage") && snapshotNames.size() > 0) {
				if (GameContext.mode == 1) {
					DialogHelper.showDialog(0,
							"" + Utils.getAppName(),
							"Previous game data found. Select Your Save to load",
							new String[]{"Ok"},
							new Runnable[]{new Runnable() {
								@Override
								public void run() {
									showSavedGamesUI();
								}
							}},
							null);

				} else {
					Preferences2.setString("preferredSnapshot", "gameKVStorage");
				}
			}

			return false;

		} else {
			log("Selected Snapshot : " + snapshotName);
			return apiClient.isConnected();
		}
	}

	/**
	 * Blocks like resetData until the callback has filled uiSnapshotNames.
	 */
	public static void loadUiSnapshotList() {
		// Replaced on each call, so names from an earlier load are dropped.
		uiSnapshotNames = new ArrayList<String>();

		uiListLoaded = false;

		PendingResult<Snapshots.LoadSnapshotsResult> result = Games.Snapshots.load(GpgsManager.getClient(), false);

		result.setResultCallback(new ResultCallback() {
			@Override
			public void onResult(@NonNull Result result) {
				handleUiSnapshotList((Snapshots.LoadSnapshotsResult) result);
			}

			public void handleUiSnapshotList(@NonNull Snapshots.LoadSnapshotsResult result) {
				log("Fetched snapshot list For UI: ");
				for (SnapshotMetadata metadata : result.getSnapshots()) {
					uiSnapshotNames.add(metadata.getUniqueName());
					log("UI list = " + metadata.getUniqueName());
				}
				result.release();

				uiListLoaded = true;
			}
		});

		while (!uiListLoaded) {
			Utils.sleep(1000);
		}
	}

	/**
	 * On a new thread, it connects if needed and queues a sync when a snapshot is already chosen.
	 * It then launches the selection screen on the UI thread with add and delete allowed and at
	 * most 2 snapshots shown, under request code 111 for the activity's result handler.
	 */
	public static void showSavedGamesUI() {

		log("showSavedGamesUI()");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A connect() result of 1 is treated as a successful connection.
				if (GpgsManager.isConnected() || GpgsManager.connect() == 1) {

					if (Preferences2.getString("preferredSnapshot", null) != null) {
						CloudSyncManager.queueSync();
					}

					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = Games.Snapshots.getSelectSnapshotIntent(GpgsManager.getClient(), "Saved Game Profiles", true, true, 2);
							((Activity) GameContext.activity).startActivityForResult(intent, 111);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns false when no name is chosen, the client is disconnected or the open fails. It
	 * returns true once a snapshot is open, even if reading or parsing throws; then dataStore and
	 * dataFetched keep their earlier values.
	 */
	@Override
	public boolean fetchData() {

		log("fetchData()");

		if (Preferences2.getString("preferredSnapshot", null) == null) {
			log("fetchData() --> Snapshot not selected");
			return false;
		}
		Analytics.sendEvent("RIE_cloudSyncFetch", null, false);

		if (!GpgsManager.isConnected()) {
			log("Google Api client not connected");
			return false;
		}

		try {
			snapshot = openSnapshot();
		} catch (IllegalStateException e) {
			((Activity) GameContext.activity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText((Context) GameContext.activity, "'Saved Games' feature not enabled from developer console!", Toast.LENGTH_LONG).show();
				}
			});
			e.printStackTrace();
			snapshot = null;
		} catch (Exception e) {
			e.printStackTrace();
			snapshot = null;
		}

		if (snapshot == null) {
			log("Some error occured while retriving Snapshot");
			return false;
		} else {

			try {
				String string = new String(snapshot.getSnapshotContents().readFully());

				log("Recieved Data : " + string);

				dataStore = new DataStore(string);
				dataFetched = true;
				Analytics.sendEvent("RIE_cloudSyncFetched", null, false);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * createIfNotFound is true, so a new name creates an empty snapshot; await blocks until the
	 * result arrives.
	 */
	private Snapshot openSnapshot() {

		log("Getting snapshot " + Preferences2.getString("preferredSnapshot", null));

		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(apiClient, Preferences2.getString("preferredSnapshot", null), true).await();

		Logger.log("Snapshot result " + result.getStatus());

		return resolveSnapshot(result);
	}

	/**
	 * Status 0 returns the snapshot. On a conflict, a compareSnapshots result of 0 keeps the base
	 * version and any other value keeps the conflicting one. resolveConflict yields a new open
	 * result that is resolved again, so nested conflicts repeat until success or error. Any
	 * exception during this leaves null.
	 */
	private Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result) {
		int statusCode = result.getStatus().getStatusCode();

		Snapshot snapshot = null;

		if (statusCode == 0) {
			snapshot = result.getSnapshot();
		} else if (statusCode == 4004) {    // Conflict
			log("Conflict occured !!!");
			Snapshot baseVersion = result.getSnapshot();
			Snapshot conflictVersion = result.getConflictingSnapshot();

			try {
				String string = new String(baseVersion.getSnapshotContents().readFully());
				DataStore baseData = new DataStore(string);
				log("Base version data : " + string);

				String conflictString = new String(conflictVersion.getSnapshotContents().readFully());

				DataStore conflictData = new DataStore(conflictString);
				log("Conflicting version data : " + conflictString);

				int comparison = CloudSyncManager.compareSnapshots(baseData, conflictData);

				if (comparison == 0) {
					log("Accepted data : " + string);
					snapshot = resolveSnapshot(Games.Snapshots.resolveConflict(apiClient, result.getConflictId(), baseVersion).await());
				} else {
					log("Accepted data : " + conflictString);
					snapshot = resolveSnapshot(Games.Snapshots.resolveConflict(apiClient, result.getConflictId(), conflictVersion).await());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			log("Error encountered while retriving snapshot object." + result.getStatus().getStatusCode());
			snapshot = null;
		}

		return snapshot;
	}

	/**
	 * Exposes the store only in mode 1 or while CloudSyncManager reports a sync in progress;
	 * otherwise, or if toMap throws, it returns null.
	 */
	@Override
	public Map<String, String> getData() {
		try {
			if (GameContext.mode == 1 || CloudSyncManager.syncInProgress) {
				return dataStore.toMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns false when no name is chosen, the store or snapshot is null, the client is
	 * disconnected, or a reopen fails. Otherwise it returns the commit status. When both the store
	 * and the snapshot are null, the snapshot reason replaces the blob reason under the same key.
	 */
	@Override
	public boolean commitData() {

		if (Preferences2.getString("preferredSnapshot", null) == null) {
			log("commitData() --> Snapshot not selected");
			return false;
		}

		Analytics.sendEvent("RIE_cloudSyncCommit", null, false);

		log("commitData()");

		if (dataStore == null || snapshot == null) {
			EventParams eventParams = new EventParams();
			if (dataStore == null) {
				eventParams.put("fail reason", "blob is null");
			}
			if (snapshot == null) {
				eventParams.put("fail reason", "snapshot is null");
			}
		} else if (!GpgsManager.isConnected()) {
			log("Google Api client not connected");
			return false;
		} else {

			// Reopens through fetchData until the snapshot has readable contents; a failed reopen
			// writes nothing and returns false.
			while (snapshot != null && snapshot.getSnapshotContents() == null) {
				log("Retrieving snapshot");
				if (!fetchData())
					return false;
			}

			// This description is later replaced by the snapshot name, with "Default" shown for
			// the default snapshot.
			SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder().setDescription("Last played at " + new Date());

			// The cover image is a drawable resource id kept as a string in settings.
			String s = (String) GameContext.settings.get("ic_launcher_id");

			if (s != null) {
				builder.setCoverImage(BitmapFactory.decodeResource(((Activity) GameContext.activity).getResources(), Integer.parseInt(s)));
			}

			s = Preferences2.getString("preferredSnapshot", null);

			if (s.equals("gameKVStorage"))
				s = "Default";

			builder.setDescription(s);

			// The written data is rebuilt from current game state by Utils.createDataStore, not
			// taken from the fetched contents, and prepared before serialising.
			dataStore = new Utils().createDataStore();

			dataStore.prepare();

			s = dataStore.toString();

			log("Sending data : " + s);

			snapshot.getSnapshotContents().writeBytes(s.getBytes());

			// The commit is awaited. The committed analytics event is sent whatever the outcome.
			Snapshots.CommitSnapshotResult result = Games.Snapshots.commitAndClose(apiClient, snapshot, builder.build()).await();

			if (result.getStatus().isSuccess()) {
				log("Commit is successful");
			}
			Analytics.sendEvent("RIE_cloudSyncCommitted", null, false);

			return result.getStatus().isSuccess();
		}

		return false;
	}

	/**
	 * Only button 0 of dialog 1 acts; it runs switchSnapshot to the default on a separate thread.
	 */
	@Override
	public void onDialogButtonClicked(int id, int selection, Runnable[] actions) {
		if (id == 1) {
			if (selection == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CloudSyncManager.switchSnapshot("gameKVStorage");
					}
				}).start();
			}
		}
	}

	/**
	 * Prefixes every message so this class's output can be filtered.
	 */
	public static void log(String string) {
		Logger.log("GoogleGameSync >> " + string);
	}
}
