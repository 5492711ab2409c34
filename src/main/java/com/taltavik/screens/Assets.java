/*
 * Static holder for art that several screens share; nothing here loads on its own. Each menu
 * button is loaded as an atlas first, then a skeleton read from that atlas, and its release
 * disposes that atlas and clears both fields. loadGameplayAssets parses the tile sheet once and
 * fills the race's frame strips through the path-keyed cache, so later races reuse the same
 * Bitmap2 objects. init only drops references, so the next loadGameplayAssets parses the sheet
 * again and starts a new cache.
 */
package com.taltavik.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.SpriteFrame;

import java.util.HashMap;

/**
 * Art shared by several screens: the main menu's two Spine buttons, the store's atlases, and the
 * race's tiles and frame strips.
 */
public class Assets {
    /** Race pictures already loaded in this session, by path. */
    public static HashMap<String, Bitmap2> cache;

    public static TextureAtlas videoButtonAtlas, storeButtonAtlas, storeAtlas;
    public static SkeletonData videoButtonData, storeButtonData, storeSkeletonData;

    /** Map tile pictures, index = tile id - 1. */
    public static SpriteFrame[] spriteFrames;
    public static Bitmap2[] headEffectAnim, lapMarkers, finalLapMarkers, platformFrames;
    public static Bitmap2[] tile302Type1, tile302Type2, tile303Type1, tile303Type2, tile304Type1, tile304Type2,
            tile305Type1, tile305Type2, tile306Type1, tile306Type2, tile307Type1, tile307Type2, tile308Type1, tile308Type2;
    public static Bitmap2 edgeMarker;

    /**
     * The strip arrays and edgeMarker keep their values here; they are replaced when
     * loadGameplayAssets next runs.
     */
    public static void init() {
        cache = null;
        videoButtonAtlas = storeButtonAtlas = storeAtlas = null;
        videoButtonData = storeButtonData = storeSkeletonData = null;
        spriteFrames = null;
    }

    public static TextureAtlas loadAtlas(String path) {
        return new TextureAtlas(Gdx.files.internal(path));
    }

    /**
     * The skeleton's attachments are resolved against the given atlas, so that atlas must be
     * loaded first and kept alive while the skeleton is used; scale 1 keeps the JSON's own units.
     */
    private static SkeletonData loadSkeleton(TextureAtlas atlas, String path) {
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(1f);
        return json.readSkeletonData(Gdx.files.internal(path));
    }

    /** The main menu's video button ("tvFruit" / "loading"). */
    public static void loadVideoButton() {
        videoButtonAtlas = loadAtlas("Images/GUI/MenuView/videoButton/skeleton.atlas");
        videoButtonData = loadSkeleton(videoButtonAtlas, "Images/GUI/MenuView/videoButton/skeleton.json");
    }

    /** The main menu's store button ("idle" / "press"). */
    public static void loadStoreButton() {
        storeButtonAtlas = loadAtlas("Images/GUI/MenuView/storeButton/skeleton.atlas");
        storeButtonData = loadSkeleton(storeButtonAtlas, "Images/GUI/MenuView/storeButton/skeleton.json");
    }

    public static void releaseVideoButton() {
        // The null check lets a release run before any load or run twice without failing.
        if (videoButtonAtlas != null) videoButtonAtlas.dispose();
        videoButtonAtlas = null;
        videoButtonData = null;
    }

    public static void releaseStoreButton() {
        if (storeButtonAtlas != null) storeButtonAtlas.dispose();
        storeButtonAtlas = null;
        storeButtonData = null;
    }

    /**
     * Returns a new one-element array on each call, but the Bitmap2 inside is shared through the
     * cache, so two calls with one path give two arrays holding the same picture.
     */
    private static Bitmap2[] strip(String path) {
        if (cache == null) cache = new HashMap<String, Bitmap2>();
        Bitmap2 b = cache.get(path);
        if (b == null) {
            b = new Bitmap2(path);
            cache.put(path, b);
        }
        return new Bitmap2[]{b};
    }

    /** Loads what the race draws (once a session). */
    public static void loadGameplayAssets() {
        // Only the tile sheet is guarded by a null check; the strips are fetched on every call,
        // but they come from the cache after the first race.
        if (spriteFrames == null) spriteFrames = SpriteFrame.parseSheet("Images/GameObjects/tiles");
        headEffectAnim = strip("Images/GameObjects/headEffect");
        lapMarkers = strip("Images/GameObjects/lapLine");
        finalLapMarkers = strip("Images/GameObjects/finishLine");
        platformFrames = strip("Images/GameObjects/boostPad");
        edgeMarker = strip("Images/GameObjects/breakerWarning")[0];
        EffectIds.bannerFrames = strip("Images/GameObjects/banner");
        // All seven upper-breaker fields point to one array object, so tile302Type1 ==
        // tile308Type1; the next line does the same for the lower piece.
        tile302Type1 = tile303Type1 = tile304Type1 = tile305Type1 = tile306Type1 = tile307Type1 = tile308Type1 = strip("Images/GameObjects/breakerUpper");
        tile302Type2 = tile303Type2 = tile304Type2 = tile305Type2 = tile306Type2 = tile307Type2 = tile308Type2 = strip("Images/GameObjects/breakerLower");
    }
}
