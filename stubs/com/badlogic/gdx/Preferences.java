// Stand-in for libGDX's com.badlogic.gdx.Preferences, kept in Android SharedPreferences. Writes are
// held until the flush.
package com.badlogic.gdx;

import android.content.SharedPreferences;

import java.util.Map;

public class Preferences {
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public Preferences(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void flush() {
		editor.commit();
	}

	/** All stored values. */
	public Map<String, ?> get() {
		return prefs.getAll();
	}
}
