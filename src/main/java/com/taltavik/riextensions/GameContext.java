package com.taltavik.riextensions;

import android.content.Context;

import com.taltavik.riextensions.utilities.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the host (AndroidLauncher) hands to the extensions: the activity, its root layout, the
 * settings read from assets/settings.json, the launch count and the lifecycle listeners.
 */
public class GameContext {

    /** The host activity; callers cast it to Activity, Context or ContextWrapper. */
    public static Object activity;
    /** The RelativeLayout holding the game view; native ad views are added to it. */
    public static Object rootLayout;
    /** Network keys, game data and server addresses (String values), from assets/settings.json. */
    public static Map<String, Object> settings = new HashMap<String, Object>();
    /** Key/values sent by the server; null until it has sent some. */
    public static Map<String, Object> kvStorage;
    /** The server's ad orders; null until they arrive. */
    public static JSONObject adOrders;
    /** Receivers of the host's lifecycle calls and activity results, each once (a recreated activity registers the managers again). */
    public static List<AdCallbacks> activityListeners = new CopyOnWriteArrayList<AdCallbacks>() {
        @Override
        public boolean add(AdCallbacks listener) {
            return addIfAbsent(listener);
        }
    };
    /** Number of starts of the app, this one included. */
    public static int launchCount;
    public static int connectAttempts;
    /** 1: cloud save asks the player and hands its data to the game. */
    public static int mode = 1;
    public static boolean isAppInForeground;
    public static boolean appExited;
    /** Milliseconds an ad provider waits before it answers whether its ad is showing. */
    public static int readyCheckDelay = 1000;
    public static Runnable pendingTask;

    public static final String SETTINGS_FILE = "settings.json";

    /**
     * Reads the settings file from assets. A value "@type/name" becomes the decimal id of that
     * resource.
     */
    public static void loadSettings(Context context) {
        try {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            byte[] data = new byte[in.available()];
            int n = 0;
            while (n < data.length) n += in.read(data, n, data.length - n);
            in.close();
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = json.getString(key);
                if (value.startsWith("@"))
                    value = String.valueOf(context.getResources().getIdentifier(value.substring(1), null, context.getPackageName()));
                settings.put(key, value);
            }
        } catch (Exception e) {
            Logger.log("GameContext->loadSettings", e);
        }
    }
}
