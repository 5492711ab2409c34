/*
 * Loads a server-rendered interstitial: cacheAd posts the ad location to a URL from settings and
 * reads the render, action and beacon arrays of the JSON reply into public fields. showAd fires
 * every beacon URL on a background thread and starts ServerSideAdActivity with the text, click URL
 * and beacons as intent extras. The bitmap travels through the static sharedBitmap instead.
 * cacheAd must succeed before showAd, because both helpers read the fields it fills.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServersideAd extends AdProvider {
    /**
     * Hands the loaded image to ServerSideAdActivity, since launchActivity sends only strings in
     * the intent; it holds the bitmap of the most recent showAd.
     */
    public static Bitmap sharedBitmap;
    public Bitmap adBitmap = null;
    public String imageUrl = null;
    public String text = null;
    public String clickUrl = null;
    public String[] beacons = null;
    /**
     * Becomes true only when an action entry's action value is exactly "1".
     */
    public boolean actionFlag = false;
    private boolean loaded = false;

    public static void init() {
        Logger.log("serversidead init");
    }

    @Override
    @SneakyThrows
    public boolean cacheAd(String key, String placement) {
        Logger.log("cache serversidead ad");


        String url = (String) GameContext.settings.get("serverside_ad_url");
        EventParams params = Utils.newParams();
        params.put("adLocation", key);
        String response = Utils.post(url, Utils.encodeParams(params));
        // Replies shorter than 10 characters count as no ad; for example, "{}" returns false.
        if (response == null || response.length() < 10) {
            return false;
        } else {
            JSONObject jsonObj, entry;
            JSONArray jsonArray;
            jsonObj = new JSONObject(response);
            jsonArray = jsonObj.getJSONArray("render");
            // Later entries of the same type overwrite earlier ones, and entries of any other type
            // are ignored.
            for (int i = 0; i < jsonArray.length(); i++) {
                entry = jsonArray.getJSONObject(i);
                String type = entry.getString("type");
                if (type.equals("image"))
                    imageUrl = entry.getString("url");
                else if (type.equals("text"))
                    text = entry.getString("text");
            }
            adBitmap = Utils.loadBitmap(imageUrl);
            // Either readable text or a loaded image is enough. Fields are not cleared at the
            // start, so values from an earlier cacheAd on this instance also count here.
            if ((imageUrl == null || adBitmap == null) && text == null) {
                return false;
            }

            jsonArray = jsonObj.getJSONArray("action");
            for (int i = 0; i < jsonArray.length(); i++) {
                entry = jsonArray.getJSONObject(i);
                if (entry.getString("type").equals("url"))
                    clickUrl = entry.getString("url");
                // optString with a null default returns null when the key is absent, so actionFlag
                // changes only for entries that carry an action key.
                if (entry.optString("action", null) != null)
                    actionFlag = entry.getString("action").equals("1");
            }

            // Without a url-type action there is nothing to open on click, so caching fails.
            if (clickUrl == null) {
                return false;
            }

            jsonArray = jsonObj.getJSONArray("beacon");
            // A reply without a beacon array throws JSONException, which SneakyThrows rethrows
            // unchecked.
            beacons = new String[jsonArray.length()];
            for (int i = 0; i < beacons.length; i++) {
                beacons[i] = jsonArray.getString(i);
            }
            return true;
        }
    }


    @Override
    public void showAd(String key) {
        // Beacons go out on their own thread, so launching the activity does not wait for them.
        sendBeacons();
        launchActivity();
    }


    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void cancelAd() {

    }

    private void sendBeacons() {
        new Thread() {
            public void run() {
                // Any exception, including one from a null beacons array, is printed and stops the
                // remaining beacons; each beacon is posted with a null body.
                try {
                    for (int i = 0; i < beacons.length; i++)
                        Utils.post(beacons[i], null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    private void launchActivity() {
        Intent intent = new Intent((Activity) GameContext.activity, ServerSideAdActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("clickUrl", clickUrl);
        intent.putExtra("beacons", beacons);
        sharedBitmap = adBitmap;
        // After this, a second showAd on the same instance passes a null bitmap unless cacheAd
        // runs again.
        adBitmap = null;
        ((Activity) GameContext.activity).startActivity(intent);
    }
}
