package com.taltavik.riextensions.admanager.promo;

import android.content.Context;

import com.taltavik.riextensions.GameContext;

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
}
