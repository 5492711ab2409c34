package com.taltavik.riextensions.admanager.promo;

import android.content.Context;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.utilities.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Folders of downloaded ad and promo assets, under the app's files folder.
 */
public class AssetPaths {

    /** The folder's absolute path; the folder is made if missing. */
    public static String getPath(String folder) {
        File dir = new File(((Context) GameContext.activity).getFilesDir(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A promo animation shown over the game; a notification's "dismiss" action closes it. */
    public interface PromoAnimView {
        void dismiss();
    }

    /** The promo animation on screen: none until one is shown. */
    public static PromoAnimView promoAnimView = new PromoAnimView() {
        public void dismiss() {
        }
    };

    /**
     * Downloads the files of a notification's promo_anim action ("url": their folder's address,
     * "files": their names) into the folder "promoAnim"; a file already there is fetched again
     * only if replace is set.
     */
    public static void loadPromoAnim(JSONObject action, boolean replace) throws JSONException {
        JSONArray files = action.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            File file = promoAnimFile(files.getString(i));
            if (replace || !file.exists())
                Utils.downloadFile(action.getString("url") + "/" + file.getName(), file.getPath());
        }
        reset();
    }

    /** Deletes the files a promo_anim action downloaded. */
    public static void deletePromoAnim(JSONObject action) throws JSONException {
        JSONArray files = action.getJSONArray("files");
        for (int i = 0; i < files.length(); i++)
            promoAnimFile(files.getString(i)).delete();
        reset();
    }

    /** The file of that name in the folder "promoAnim" (a name's folders are dropped). */
    static File promoAnimFile(String name) {
        return new File(getPath("promoAnim"), new File(name).getName());
    }

    // The promo animation shown over the game's views (PromoAnimClient extends this class). Its
    // files are in the folder "promoAnim": promo.json names the skeleton's atlas and json, its
    // scale and the promos, one per promo id of a view.

    /** Told when the promo files change, to load them again. */
    public interface Listener {
        void onReset();
    }

    static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /** The promo files are there and read. */
    public static boolean superInitialized;
    public static float spineScale = 1;
    public static String atlasPath, jsonPath;
    /** The promo id of the view shown, and of the promo chosen last (-1: none). */
    public static int currentPromo = -1, previousPromo = -1;
    public static PromoInfo promoInfo;
    static JSONArray promos;

    /** One promo: where and how it is drawn, its animations and, for a native ad, its bones. */
    public static class PromoInfo {
        public int id, introMode, adSlot;
        public boolean isNativeAd;
        public String animation, imageAnimation, iconAnimation, clickAnimation, introAnimation, iconBoneName, adBoneName, url;
        public float delayTime, x, y, scaleX = 1, scaleY = 1, rotation, rotationOffset, imageWidth, imageHeight, adWidth, adHeight;

        PromoInfo(JSONObject o) {
            id = o.optInt("id");
            introMode = o.optInt("introMode");
            adSlot = o.optInt("adSlot", 1);
            isNativeAd = o.optBoolean("isNativeAd");
            animation = text(o, "animation");
            imageAnimation = text(o, "imageAnimation");
            iconAnimation = text(o, "iconAnimation");
            clickAnimation = text(o, "clickAnimation");
            introAnimation = text(o, "introAnimation");
            iconBoneName = text(o, "iconBoneName");
            adBoneName = text(o, "adBoneName");
            url = text(o, "url");
            delayTime = (float) o.optDouble("delayTime", 0);
            x = (float) o.optDouble("x", 0);
            y = (float) o.optDouble("y", 0);
            scaleX = (float) o.optDouble("scaleX", 1);
            scaleY = (float) o.optDouble("scaleY", 1);
            rotation = (float) o.optDouble("rotation", 0);
            rotationOffset = (float) o.optDouble("rotationOffset", 0);
            imageWidth = (float) o.optDouble("imageWidth", 0);
            imageHeight = (float) o.optDouble("imageHeight", 0);
            adWidth = (float) o.optDouble("adWidth", 0);
            adHeight = (float) o.optDouble("adHeight", 0);
        }

        static String text(JSONObject o, String key) {
            return o.has(key) ? o.optString(key) : null;
        }
    }

    public static void registerListener(Listener l) {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    /** Reads promo.json of the folder "promoAnim"; superInitialized tells whether it and the skeleton files are there. */
    public static void prepare() {
        superInitialized = false;
        try {
            File config = promoAnimFile("promo.json");
            if (!config.exists())
                return;
            JSONObject o = new JSONObject(new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8"));
            atlasPath = promoAnimFile(o.getString("atlas")).getPath();
            jsonPath = promoAnimFile(o.getString("json")).getPath();
            spineScale = (float) o.optDouble("scale", 1);
            promos = o.getJSONArray("promos");
            superInitialized = new File(atlasPath).exists() && new File(jsonPath).exists();
        } catch (Exception e) {
            com.taltavik.riextensions.utilities.Logger.log("AssetPaths->prepare", e);
        }
    }

    /** Chooses the promo of that id (none: promoInfo null and currentPromo -1). */
    public static void selectPromo(int id) {
        previousPromo = id;
        promoInfo = null;
        for (int i = 0; promos != null && i < promos.length(); i++)
            if (promos.optJSONObject(i).optInt("id") == id)
                promoInfo = new PromoInfo(promos.optJSONObject(i));
        if (promoInfo == null)
            currentPromo = -1;
    }

    /** A plain promo was tapped: its page opens. */
    public static void onPromoClicked() {
        if (promoInfo != null && promoInfo.url != null)
            Utils.openUrl(promoInfo.url);
    }

    /** The promo files changed: every listener loads them again. */
    static void reset() {
        for (Listener l : listeners)
            l.onReset();
    }
}
