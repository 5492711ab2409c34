/*
 * Each call opens the file through GameContext.activity, so that must be a Context by then.
 */
package com.taltavik.riextensions.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltavik.riextensions.GameContext;

/** The extensions' string preferences, kept in the file "com.taltavik.extension". */
public class Preferences2 {

    public static final String FILE = "com.taltavik.extension";

    static SharedPreferences prefs() {
        return ((Context) GameContext.activity).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        // commit writes synchronously, so the value is on disk when the call returns; remove does
        // the same.
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
