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

	/** putString. */
	public void a(String key, String value) {
		editor.putString(key, value);
	}

	/** getString(key, default). */
	public String b(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/** flush. */
	public void b() {
		editor.commit();
	}

	/** get: all stored values. */
	public Map<String, ?> a() {
		return prefs.getAll();
	}
}
