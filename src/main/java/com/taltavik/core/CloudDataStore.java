/*
 * Singleton listener for cloud sync: reset drops the cached data map and registers the instance
 * with CloudSyncManager, and a successful sync fills the map from the snapshot, merges it with
 * GamePrefs and reloads game state.
 */
package com.taltavik.core;

import com.taltavik.riextensions.cloudsync.CloudSyncListener;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.store.StoreManager;

import java.util.Map;

public class CloudDataStore implements CloudSyncListener {
    private static CloudDataStore instance;
    /**
     * Null until a successful sync returns a snapshot; put and printAll rely on it being set.
     */
    private static Map<String, String> data;

    private CloudDataStore() {
        instance = this;
    }

    public static CloudDataStore getInstance() {
        if (instance == null) {
            instance = new CloudDataStore();
        }

        return instance;
    }

    public static void reset() {
        data = null;
        CloudSyncManager.setListener(getInstance());
    }

    public static void put(String key, String value) {
        // Writes made before a successful sync are logged and dropped.
        if (data == null) {
            Log2.logGame("Data object is not retrieved from extension manager");
        } else {
            data.put(key, value);
        }
    }

    @Override
    public void onCloudSyncInitialized(boolean success) {
        Log2.logGame("onCloudSyncInitialized(" + success + ")");
    }

    @Override
    public void onCloudSyncCompleted(boolean success) {
        Log2.logGame("onCloudSyncComplete(" + success + ")");

        if (success) {
            // Snapshot entries are pushed into GamePrefs first, then every GamePrefs entry is
            // copied back into data, so the map also holds keys that existed only locally. The
            // reload calls that follow run after prefs hold the merged values.
            data = CloudSyncManager.getSnapshotData();

            if (data != null) {
                for (String key : data.keySet()) {
                    GamePrefs.putString(key, data.get(key));
                }

                data.putAll(GamePrefs.getAll());

                Game.loadSaveData();
                Effects.load();
                Effects.refresh();
                StoreManager.registerItems();
                StoreManager.restoreItems();
                Game.loadLastUnlockLevel();
                printAll();

                Game.cacheIapProducts();
            }
        }
    }

    @Override
    public void onCloudSyncReset(boolean success) {
        Log2.logGame("onDataCommitComplete(" + success + ")");
    }

    public static void printAll() {
        // Expects data to be non-null; its only caller here runs after the null check.
        for (String key : data.keySet()) {
            Log2.logGame(key + " = " + data.get(key));
        }
    }
}
