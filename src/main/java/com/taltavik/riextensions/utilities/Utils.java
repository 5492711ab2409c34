package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.cloudsync.DataStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /** Size of the screen the game and its promo art are laid out for. */
    public static final int REFERENCE_WIDTH = 800, REFERENCE_HEIGHT = 480;

    static Context context() {
        return (Context) GameContext.activity;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // the caller checks its own state after waking
        }
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            new Handler(Looper.getMainLooper()).post(r);
    }

    public static String getAppName() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static void reportError(String where, Throwable t) {
        Logger.log("Error in " + where, t);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Developer payload sent with a purchase when the caller gives none. */
    public static String getDefaultPayload() {
        return getPackageName();
    }

    /** Posts a form body (or none) and returns the reply, or null when the request fails. */
    public static String post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            if (body != null)
                out.write(body.getBytes("UTF-8"));
            out.close();
            if (c.getResponseCode() / 100 != 2)
                return null;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            copy(c.getInputStream(), reply);
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Logger.log("post " + url + " failed", e);
            return null;
        }
    }

    public static boolean downloadFile(String url, String path) {
        try {
            URLConnection c = new URL(url).openConnection();
            if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() / 100 != 2)
                return false;
            File file = new File(path);
            file.getParentFile().mkdirs();
            // written aside and renamed, so a reader of path never sees a half-written file
            File part = File.createTempFile(file.getName(), null, file.getParentFile());
            copy(c.getInputStream(), new FileOutputStream(part));
            return part.renameTo(file);
        } catch (Exception e) {
            Logger.log("download " + url + " failed", e);
            return false;
        }
    }

    public static Bitmap loadBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            return b;
        } catch (Exception e) {
            Logger.log("loadBitmap " + url + " failed", e);
            return null;
        }
    }

    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        in.close();
        out.close();
    }

    /** The parameters every request to the game's servers carries. */
    public static EventParams newParams() {
        EventParams params = new EventParams();
        params.put("packageName", getPackageName());
        params.put("appVersion", getAppVersion());
        params.put("launchCount", GameContext.launchCount);
        return params;
    }

    public static String encodeParams(EventParams params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object key : params.getKeys()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public static boolean preferInAppBrowser() {
        return "true".equals(GameContext.settings.get("prefer_in_app_browser"));
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /** Shows the page in a web view over the game. */
    public static void openUrlInApp(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = new Dialog((Activity) GameContext.activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                WebView view = new WebView(context());
                dialog.setContentView(view);
                view.loadUrl(url);
                dialog.show();
            }
        });
    }

    static String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares a version name with the app's: above 0 when the given one is newer, below 0 when it is older. */
    public static int compareAppVersion(String versionName) {
        String app = getAppVersion();
        String[] a = versionName.split("\\."), b = (app == null ? "" : app).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
            if (x != y)
                return x - y;
        }
        return 0;
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getReferenceWidth() {
        return REFERENCE_WIDTH;
    }

    public static int getReferenceHeight() {
        return REFERENCE_HEIGHT;
    }

    /** The game's own preferences (file named by the setting "game_prefs"), which the cloud save keeps. */
    static SharedPreferences gamePrefs() {
        return context().getSharedPreferences((String) GameContext.settings.get("game_prefs"), Context.MODE_PRIVATE);
    }

    /** Empties the game's preferences before a profile switch, so that the chosen profile's data replaces them. */
    public static void flushPreferences() {
        gamePrefs().edit().clear().commit();
    }

    /**
     * The data to upload: the fetched cloud data and the game's preferences, the newer one's values
     * over the other's. The preferences hold the timestamp of the data they last took from a sync, so
     * the cloud is newer when another device committed since.
     */
    public DataStore createDataStore() {
        Map<String, String> local = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : gamePrefs().getAll().entrySet())
            local.put(e.getKey(), String.valueOf(e.getValue()));
        Map<String, String> cloud = CloudSyncManager.getSnapshotData();
        if (cloud == null)
            return new DataStore(local);
        boolean cloudNewer = new DataStore(cloud).getTimestamp() > new DataStore(local).getTimestamp();
        Map<String, String> values = new HashMap<String, String>(cloudNewer ? local : cloud);
        values.putAll(cloudNewer ? cloud : local);
        return new DataStore(values);
    }
}
