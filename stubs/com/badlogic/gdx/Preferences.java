// Stand-in for libGDX's com.badlogic.gdx.Preferences, kept in Android SharedPreferences. Writes are
// held until the flush.
package com.badlogic.gdx;

import android.content.SharedPreferences;

import java.util.Map;

public class Preferences {
	private final SharedPreferences sharedPrefs;
	private final SharedPreferences.Editor editor;

	public Preferences(SharedPreferences sharedPrefs) {
		this.sharedPrefs = sharedPrefs;
		this.editor = sharedPrefs.edit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public String getString(String key, String defValue) {
		return sharedPrefs.getString(key, defValue);
	}

	public void flush() {
		editor.commit();
	}

	/** All stored values. */
	public Map<String, ?> get() {
		return sharedPrefs.getAll();
	}
}
