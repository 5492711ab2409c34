package com.taltavik.riextensions.admanager.promo;

import android.content.Context;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.utilities.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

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
    }

    /** Deletes the files a promo_anim action downloaded. */
    public static void deletePromoAnim(JSONObject action) throws JSONException {
        JSONArray files = action.getJSONArray("files");
        for (int i = 0; i < files.length(); i++)
            promoAnimFile(files.getString(i)).delete();
    }

    /** The file of that name in the folder "promoAnim" (a name's folders are dropped). */
    static File promoAnimFile(String name) {
        return new File(getPath("promoAnim"), new File(name).getName());
    }
}
