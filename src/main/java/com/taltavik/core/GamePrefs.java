package com.taltavik.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;

import java.util.Map;

public class GamePrefs {
	
	public static Preferences preferences;

	/**
	 * Opens the "com.taltavik.game" preferences and resets CloudDataStore to match.
	 */
	public static void init() {//Initialises the gameprogress preferences file
		preferences = Gdx.app.getPreferences("com.taltavik.game");
        CloudDataStore.reset();
	}

	public static String getString(String key) {//Returns the string value for the param
        return preferences.getString(key,null);
	}
    public static String getStringOr(String key,String defaultValue) {//Returns the string value for the param
        return preferences.getString(key,defaultValue);
    }
    public static void putString(String key,String val){//Saves a string to the preferences file against a key
        // Writes are dropped entirely until CloudSyncManager.syncReady is true. After that, each
        // value is stored locally and mirrored to CloudDataStore.
        if(CloudSyncManager.syncReady) {
            preferences.putString(key, val);
            preferences.flush();
            CloudDataStore.put(key, val);
        }
    }

    public static Map<String,String> getAll(){
        return (Map<String,String>) preferences.get();
    }
}
