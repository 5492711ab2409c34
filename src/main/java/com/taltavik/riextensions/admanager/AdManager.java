/*
 * Keeps a per-spot cache of ads. downloadAd fills the cache on a background thread by trying the
 * spot's provider configs in order. showAd removes the cached provider and shows it on the main
 * thread. init must run first: it builds the maps and built-in configs, calls each provider's
 * static init, maps config names to provider classes, and starts a thread that applies server-sent
 * orders before setting initialized, which download threads wait for. A spot's cache entry is an
 * empty String while it downloads, the AdProvider once loaded, and absent otherwise.
 */
package com.taltavik.riextensions.admanager;

import android.app.Activity;
import android.os.Looper;

import com.google.ads.mediation.chartboost.AbstractChartboostAdapterDelegate;
import com.google.ads.mediation.chartboost.ChartboostSingleton;
import com.google.ads.mediation.unity.UnityAdapterDelegate;
import com.google.ads.mediation.unity.UnitySingleton;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.admanager.implementations.AdmobNativeAd;
import com.taltavik.riextensions.admanager.implementations.AdmobVideoAd;
import com.taltavik.riextensions.admanager.implementations.AppLovinAd;
import com.taltavik.riextensions.admanager.implementations.AppLovinVideoAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.admanager.implementations.FacebookAd;
import com.taltavik.riextensions.admanager.implementations.FacebookNativeAd;
import com.taltavik.riextensions.admanager.implementations.ServerSideNativeAd;
import com.taltavik.riextensions.admanager.implementations.ServersideAd;
import com.taltavik.riextensions.admanager.implementations.UnityAd;
import com.taltavik.riextensions.admanager.implementations.UnityVideoAd;
import com.taltavik.riextensions.admanager.implementations.YahooAd;
import com.taltavik.riextensions.admanager.implementations.YahooNativeAd;
import com.taltavik.riextensions.admanager.implementations.YahooVideoAd;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.riextensions.utilities.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Maps a spot name to the empty-String in-progress marker or to the loaded AdProvider. It is
     * written by download threads and read by callers and by the main thread.
     */
    private static EventParams adCache;
    /**
     * Provider order for every spot whose name starts with "video". It starts as the built-in list
     * and is replaced only if the server orders contain "videoAds".
     */
    private static AdConfig[] videoAdConfigs;
    /**
     * Provider order for every spot whose name starts with "nativeAd". It is replaced only if the
     * server orders contain "nativeAds".
     */
    private static AdConfig[] nativeAdConfigs;

    // spot name to spot config
    private static EventParams spotConfigs;

    // ad name to ads class
    private static EventParams adClasses;

    /**
     * Set true once fetchAdOrders returns or throws. Download threads poll it once a second, so no
     * download reads configs while the server orders may still be written. volatile makes the init
     * thread's write visible to those threads.
     */
    private static volatile boolean initialized;
    /**
     * May be null; every callback site checks for null before calling it.
     */
    public static AdListener2 listener;

    /**
     * Loaded from the DisableAdsRIExtension preference and kept in step with it by
     * disableInterstitials and enableInterstitials. It blocks downloadAd for every spot not
     * starting with "video".
     */
    private static boolean interstitialsDisabled;

    /**
     * The steps run in this order: initCaches creates spotConfigs before initAdConfigs writes into
     * it, and adClasses is filled before any download looks up a class. Calling init again
     * replaces every map, drops cached ads and resets initialized to false.
     */
    public static void init() {
        try {
            initCaches();
            initAdConfigs();
            initAdImplementations();
            registerAdClasses();

            // fetchAdOrders can wait about fifteen seconds for orders, so it runs off the calling
            // thread.
            new Thread() {
                public void run() {
                    try {
                        fetchAdOrders();
                        initialized = true;
                    } catch (Exception e) {
                        // initialized is set even on failure, so waiting download threads go on
                        // with whatever configs are in place instead of polling forever.
                        initialized = true;
                        Logger.log("AdManager->init->thread", e);
                        Utils.reportError("AdManager->init->thread", e);
                    }
                }
            }.start();

        } catch (Exception e) {
            Logger.log("AdManager->init", e);
            Utils.reportError("AdManager->init", e);
        }
    }

    /**
     * Starts a background download and returns at once, unless the spot is already downloaded or
     * downloading. Video spots are allowed even when interstitials are disabled. The prefix
     * chooses the config list: "video", then "nativeAd", otherwise the spot's own entry in
     * spotConfigs. A null spot throws NullPointerException from startsWith, outside the try.
     */
    public static void downloadAd(final String spot) {
        if (spot.startsWith("video") || !interstitialsDisabled) {
            if (isDownloaded(spot)) {
                Logger.log("Ad at spot " + spot + " is already downloaded, returning...");
                return;
            }

            if (isDownloading(spot)) {
                Logger.log("Ad at spot " + spot + " is already downloading, returning...");
                return;
            }

            try {
                // Marks the spot as downloading before the thread starts, so a repeat call made
                // while this download runs returns at isDownloading.
                adCache.put(spot, "");

                new Thread() {
                    public void run() {
                        try {
                            if (!initialized) {
                                Logger.log("Admanager:" + spot + ": (waiting for init to finish)");
                            }
                            // Polls once a second until the init thread has applied the server
                            // orders or given up.
                            while (!initialized) {
								Utils.sleep(1000);
                            }
                            Logger.log("Admanager:" + spot + ": (starting download)");
                            AdProvider ad = null;
                            // The first pass honours each config's cache count. If nothing loads,
                            // a second pass tries every config, ignored ones included.
                            if (spot.startsWith("video")) {
                                ad = cacheAdFromConfigs(spot, videoAdConfigs, true);
                                if (ad == null) {
                                    Logger.log("<<NewAd>> No fill will ignore video ignore list and recache");
                                    ad = cacheAdFromConfigs(spot, videoAdConfigs, false);
                                }
                            } else if (spot.startsWith("nativeAd")) {
                                ad = cacheAdFromConfigs(spot, nativeAdConfigs, true);
                                if (ad == null) {
                                    ad = cacheAdFromConfigs(spot, nativeAdConfigs, false);
                                }
                            } else {
                                // For a spot with no spotConfigs entry the cast yields null and
                                // cacheAdFromConfigs throws on configs.length. The catch below
                                // then clears the spot without calling onAdDownloadFailed.
                                ad = cacheAdFromConfigs(spot, (AdConfig[]) spotConfigs.get(spot), true);
                                if (ad == null) {
                                    ad = cacheAdFromConfigs(spot, (AdConfig[]) spotConfigs.get(spot), false);
                                }
                            }

                            // On failure the marker is removed, so a later downloadAd can try
                            // again, and the listener hears onAdDownloadFailed.
                            if (ad != null) {
                                adCache.put(spot, ad);
                            } else {
                                adCache.remove(spot);
                                if (listener != null) {
                                    listener.onAdDownloadFailed(spot);
                                }
                                Logger.log("Admanager:" + spot + ": (download failed!!!)");
                            }
                        } catch (Exception e) {
                            // Clears the in-progress marker so the spot does not stay reported as
                            // downloading after an exception.
                            if (adCache.get(spot) != null) {
                                adCache.remove(spot);
                            }
                            Logger.log("AdManager->downloadAd->thread:" + spot, e);
                            Utils.reportError("AdManager->downloadAd->thread:" + spot, e);
                        }
                    }
                }.start();
            } catch (Exception e) {
                if (adCache.get(spot) != null) {
                    adCache.remove(spot);
                }
                Logger.log("AdManager->downloadAd:" + spot, e);
                Utils.reportError("AdManager->downloadAd" + spot, e);
            }
        } else {
            Logger.log(" Interstitial Ads are disabled ");
        }
    }

    /**
     * The listener is told first, then RIE_ADRewardUser is sent with the provider's simple class
     * name. A null ad throws inside the try, so only the event is lost; the reward callback has
     * already run.
     */
    public static void rewardUser(AdProvider ad) {
        if (listener != null) {
            listener.onAdReward();
        }
        try {
            EventParams eventParams = new EventParams();
            eventParams.put("launchCount", GameContext.launchCount);
            eventParams.put("NetworkName", ad.getClass().getSimpleName());
            Analytics.sendEvent("RIE_ADRewardUser", eventParams, false);
        } catch (Exception e) {
            Logger.log("Error rewardUser event");
        }
    }

    /**
     * Reports a skipped video to the listener as onAdEmpty, then sends RIE_VideoAdSkipped. As in
     * rewardUser, a failing event never undoes the callback.
     */
    public static void skipVideo(AdProvider ad) {
        if (listener != null) {
            listener.onAdEmpty();
        }
        try {
            Logger.log("Ad skipped" + ad.getClass().getSimpleName());
            EventParams eventParams = new EventParams();
            eventParams.put("NetworkName", ad.getClass().getSimpleName());
            eventParams.put("launchCount", GameContext.launchCount);
            Analytics.sendEvent("RIE_VideoAdSkipped", eventParams, false);
        } catch (Exception e) {
            Logger.log("Error skipVideo event");
        }
    }

    public static void showAd(final String spot) {
        try {
            // Returns without calling onAdDismissed when the ad is still downloading or was never
            // requested.
            if (adCache.get(spot) instanceof String || adCache.get(spot) == null) {
                return;
            }

            // Any spot name containing "nativeAd" is only removed from the cache here, not shown,
            // while downloadAd chooses native configs by startsWith.
            if (spot.contains("nativeAd")) {
                adCache.remove(spot);
            } else {
                // Other spots go through showAdOnMainThread, so showCachedAd and the provider's
                // showAd always run on the main looper thread.
                showAdOnMainThread(spot);
            }
        } catch (Exception e) {
            // Any exception counts as a dismissal, so a caller waiting on the ad still gets a
            // callback.
            if (listener != null) {
                listener.onAdDismissed();
            }
            Logger.log("AdManager->showAd->thread:" + spot, e);
            Utils.reportError("AdManager->showAd->thread:" + spot, e);
        }

    }

    /**
     * The empty String is the marker that downloadAd puts before its thread starts.
     */
    public static boolean isDownloading(String spot) {
        return adCache.get(spot) != null && (adCache.get(spot) instanceof String);
    }

    public static boolean isDownloaded(String spot) {
        return adCache.get(spot) != null && (adCache.get(spot) instanceof AdProvider);
    }

    public static void setListener(AdListener2 listener) {
        AdManager.listener = listener;
    }

    /**
     * Replaces all three maps with empty ones, dropping cached and in-progress ads. It then reads
     * the disable flag; the "false" default means interstitials are enabled when the preference is
     * unset.
     */
    private static void initCaches() {
        initialized = false;
        adCache = new EventParams();
        spotConfigs = new EventParams();
        adClasses = new EventParams();

        interstitialsDisabled = Boolean.parseBoolean(Preferences2.getString("DisableAdsRIExtension", "false"));

        if (interstitialsDisabled)
            Logger.log("InterstitialAds disabled");
        else
            Logger.log("InterstitialAds enabled");

    }

    /**
     * Built-in orders, used until fetchAdOrders replaces them. Every config gets a 60-second
     * timeout (300 for "serverside") and a cache count of 999. Unit IDs come from
     * GameContext.settings. "NA" stands in as the unit ID where no setting is read, so those
     * configs pass the null check in downloadAdByName.
     */
    private static void initAdConfigs() {

        spotConfigs.put("start", new AdConfig[]{
                new AdConfig("admob", 60, 999, (String) GameContext.settings.get("admob_start")),
                new AdConfig("unity", 60, 999, (String) GameContext.settings.get("unity_start")),
                new AdConfig("facebook", 60, 999, (String) GameContext.settings.get("facebook_start")),
				new AdConfig("yahoo", 60, 999, (String) GameContext.settings.get("yahoo_start")),
                new AdConfig("serverside", 300, 999, "NA"),});

        spotConfigs.put("middle", new AdConfig[]{
                new AdConfig("admob", 60, 999, (String) GameContext.settings.get("admob_middle")),
                new AdConfig("unity", 60, 999, (String) GameContext.settings.get("unity_middle")),
				new AdConfig("facebook", 60, 999, (String) GameContext.settings.get("facebook_middle")),
				new AdConfig("yahoo", 60, 999, (String) GameContext.settings.get("yahoo_middle")),
                new AdConfig("serverside", 300, 999, "NA"),});

        // The "end" spot uses only the "serverside" provider.
        spotConfigs.put("end", new AdConfig[]{
                new AdConfig("serverside", 300, 999, "NA"),});

        videoAdConfigs = new AdConfig[]{
				new AdConfig("admobVideo", 60, 999, (String) GameContext.settings.get("admobVideo_unitID")),
                new AdConfig("unityVideo", 60, 999, (String) GameContext.settings.get("unityVideo_video")),
                new AdConfig("chartboostVideo", 60, 999, "NA"),
				new AdConfig("yahooVideo", 60, 999, (String) GameContext.settings.get("yahoo_video")),};

        nativeAdConfigs = new AdConfig[]{
                new AdConfig("admobNativeAd", 60, 999, (String) GameContext.settings.get("admob_nativeAd_key")),
                new AdConfig("fbNativeAd", 60, 999, (String) GameContext.settings.get("facebook_NativeAd_key")),
				new AdConfig("yahooNativeAd", 60, 999, (String) GameContext.settings.get("yahoo_native_key")),
                new AdConfig("serversideNativeAd", 60, 999, "NA"),};
    }

    /**
     * Calls each provider's static init before any download thread can create instances of it.
     */
    private static void initAdImplementations() {

        ChartboostVideoAd.init();
        AdmobAd.init();
        ServersideAd.init();

        FacebookAd.init();

        UnityAd.init();

        AppLovinAd.init();

        ChartboostAd.init();

        YahooAd.init();

        UnityVideoAd.init();

        AdmobVideoAd.init();

		YahooVideoAd.init();

        FacebookNativeAd.init();

        ServerSideNativeAd.init();

        AdmobNativeAd.init();
		
		YahooNativeAd.init();
    }

    /**
     * Keys must match AdConfig names from initAdConfigs or the server orders. A name with no entry
     * makes downloadAdByName log and return null, so that config never loads. "applovin" and
     * "applovinVideo" have no built-in config, so only server orders can select them.
     */
    private static void registerAdClasses() {

        adClasses.put("admob", AdmobAd.class);
        adClasses.put("serverside", ServersideAd.class);
        adClasses.put("facebook", FacebookAd.class);
        adClasses.put("unity", UnityAd.class);
        adClasses.put("applovin", AppLovinAd.class);
        adClasses.put("chartboost", ChartboostAd.class);
		adClasses.put("yahoo", YahooAd.class);

		adClasses.put("yahooNativeAd", YahooNativeAd.class);
        adClasses.put("admobNativeAd", AdmobNativeAd.class);
        adClasses.put("fbNativeAd", FacebookNativeAd.class);
        adClasses.put("serversideNativeAd", ServerSideNativeAd.class);

		adClasses.put("yahooVideo", YahooVideoAd.class);
        adClasses.put("admobVideo", AdmobVideoAd.class);
        adClasses.put("unityVideo", UnityVideoAd.class);
        adClasses.put("chartboostVideo", ChartboostVideoAd.class);
		adClasses.put("applovinVideo", AppLovinVideoAd.class);
    }

    /**
     * Runs directly when already on the main looper; otherwise it posts to the activity's UI
     * thread. If GameContext.activity is not an Activity the cast throws, and showAd catches that
     * as a dismissal.
     */
    private static void showAdOnMainThread(final String spot) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showCachedAd(spot);
        } else {
            ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCachedAd(spot);
                }
            });
        }
    }

    /**
     * Removes the ad from the cache before showing it, so each download is shown at most once and
     * the spot must be downloaded again. It clears ChartboostVideoAd.rewarded, sends RIE_AdShow,
     * calls the provider's showAd, then starts a thread that checks isShown. The body catches
     * Throwable and reports any failure as a dismissal.
     */
    private static void showCachedAd(final String spot) {
        try {

            // If the entry has since become the String marker, this cast throws and the catch
            // below reports a dismissal. A null entry takes the else branch.
            final AdProvider ad = (AdProvider) adCache.get(spot);

            if (ad != null) {
                Logger.log("Show " + ad.getClass().getName() + " Ad: spot = " + spot);
                String adName = adCache.get(spot).getClass().getSimpleName();
                adCache.remove(spot);

                // Cleared before every show, whichever provider is shown.
                ChartboostVideoAd.rewarded = false;
                Logger.log("SHOWING AD");
                try {
                    Logger.log("Show Ad" + ad.getClass().getSimpleName());
                    EventParams eventParams = new EventParams();
                    eventParams.put("NetworkName", adName);
                    eventParams.put("spot", spot);
                    eventParams.put("LaunchCount", GameContext.launchCount);
                    Analytics.sendEvent("RIE_AdShow", eventParams, false);
                } catch (Exception e) {
                    Logger.log(adName + "AdShow event failed");
                }

                ad.showAd(spot);
				
				// Reads the private static mAdShowingAdapterDelegate field of UnitySingleton by
				// reflection. If that works, a thread logs the delegate's placement ID 13 times (i
				// from 0 to 12), five seconds apart, about 65 seconds in all. A missing field or a
				// null reference is only logged and does not affect the show.
				try{
					Logger.log("Trying to get instance of unity adapter");
					Field delegateField = UnitySingleton.class.getDeclaredField("mAdShowingAdapterDelegate");
					delegateField.setAccessible(true);
					final UnityAdapterDelegate delegate = ((WeakReference<UnityAdapterDelegate>) delegateField.get(UnitySingleton.class)).get();
					Logger.log("Delegate object placement "+delegate.getPlacementId());
					
					new Thread(new Runnable(){
					public void run(){
					for(int i = 0 ; i <=12 ; i++){
						delegate.getPlacementId();
						Logger.log("Delegate object placement "+delegate.getPlacementId());
						Utils.sleep(5000);
					    }
					  }
					
					}).start();
				}
				catch(Exception e){
					Logger.log("DID NOT GET INSTANCE OF UNITY ADAPTER");
					e.printStackTrace();
				}
				
				// Does the same with ChartboostSingleton's mInterstitialDelegatesSet, taking the
				// first delegate its iterator returns and logging its params 13 times over about
				// 65 seconds. An empty set throws NoSuchElementException, which is caught and
				// logged.
				try{
					Logger.log("Trying to get intance of Chartboost adapter");
				final Field interstitialDelegatesSet = ChartboostSingleton.class.getDeclaredField("mInterstitialDelegatesSet");
				interstitialDelegatesSet.setAccessible(true);
				final AbstractChartboostAdapterDelegate newdelegate = ((java.util.Set<WeakReference<AbstractChartboostAdapterDelegate>>) interstitialDelegatesSet.get(ChartboostSingleton.class)).iterator().next().get();
				Logger.log("Delegate object placement "+newdelegate.getChartboostParams());
					
					
					new Thread(new Runnable(){
					public void run(){
				for(int i = 0 ; i <=12 ; i++) {
					newdelegate.getChartboostParams();
						Logger.log("Delegate object info "+newdelegate.getChartboostParams());
						Utils.sleep(5000);
	    				}
					
					}
					}).start();
				}
				catch(Exception e){
					Logger.log("DID NOT GET INSTANCE OF CHARTBOOST ADAPTER");
					e.printStackTrace();
				}
				

                // isShown is checked once, straight after showAd returns. If false, the ad is
                // cancelled and the listener gets onAdDismissed. Otherwise an RIE_AdShown event is
                // sent.
                new Thread() {
                    public void run() {
                        try {
                            if (ad != null) {
                                if (!ad.isShown()) {
                                    Logger.log(spot + ": AD FAILED TO SHOW (Time out) !!!!!");
                                    ad.cancelAd();
                                    if (listener != null) {
                                        listener.onAdDismissed();
                                    }
                                } else {
                                    try {
                                        Logger.log("Ad shown" + ad.getClass().getSimpleName());
                                        EventParams eventParams = new EventParams();
                                        eventParams.put("NetworkName", ad.getClass().getSimpleName());
                                        eventParams.put("spot", spot);
                                        eventParams.put("LaunchCount", GameContext.launchCount);
                                        Analytics.sendEvent("RIE_AdShown", eventParams, false);
                                    } catch (Exception e) {
                                        Logger.log(ad.getClass().getSimpleName() + "shown event failed");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("AdManager->ad.isShown:" + spot, e);
                            Utils.reportError("AdManager->ad.isShown:" + spot, e);
                        }
                    }
                }.start();
            } else {
                // No ad was cached, so a dismissal is reported and the caller is not left waiting.
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdDismissed();
            }
            Logger.log("AdManager->showAd:" + spot, e);
            Utils.reportError("AdManager->showAd:" + spot, e);
        }
    }

    /**
     * Waits through up to 15 one-second sleeps for GameContext.adOrders, then copies its lists
     * into the config tables. Each spot listed in "ads" replaces that spot's entry; unlisted spots
     * keep the built-in order. A missing "ads" array, or a non-numeric timeout or maxCacheCount,
     * throws. The init thread catches that, and any tables already written stay in place.
     */
    private static void fetchAdOrders() throws JSONException {
        int tries = 15;
        while (GameContext.adOrders == null && tries > 0) {
            tries--;
			Utils.sleep(1000);
        }

        // After about 15 seconds with no orders, the built-in configs stay as they are.
        if (GameContext.adOrders == null) {
            Logger.log("Failed to get ad orders from server");
            return;
        }

        final JSONObject adOrders = GameContext.adOrders;

        JSONArray ads = adOrders.getJSONArray("ads");
        // An entry that omits maxCacheCount or adUnitId gets 999 and null.
        for (int i = 0; i < ads.length(); i++) {
            JSONObject spotInfo = ads.getJSONObject(i);
            String spot = spotInfo.getString("spot");
            JSONArray jsonOrder = spotInfo.getJSONArray("order");
            AdConfig[] order = new AdConfig[jsonOrder.length()];
            for (int j = 0; j < order.length; j++) {
                String adUnitId = null;
                int maxCacheCount = 999;
                String name = jsonOrder.getJSONObject(j).getString("name");
                // Timeout and maxCacheCount arrive as strings. For example, an entry
                // {"spot":"start","order":[{"name":"admob","timeout":"30"}]} gives start one
                // config: admob, 30 seconds, count 999, unit ID null. A null unit ID makes
                // downloadAdByName fail that config every time.
                int timeout = Integer.parseInt(jsonOrder.getJSONObject(j).getString("timeout"));

                if (jsonOrder.getJSONObject(j).has("maxCacheCount")) {
                    maxCacheCount = Integer.parseInt(jsonOrder.getJSONObject(j).getString("maxCacheCount"));
                }

                if (jsonOrder.getJSONObject(j).has("adUnitId")) {
                    adUnitId = jsonOrder.getJSONObject(j).getString("adUnitId");
                }

                order[j] = new AdConfig(name, timeout, maxCacheCount, adUnitId);
            }
            spotConfigs.put(spot, order);
        }

        if (adOrders.has("videoAds")) {
            JSONArray videoAds = adOrders.getJSONArray("videoAds");

            // The new array is assigned before it is filled. Download threads do not read it yet,
            // because they wait for initialized, which is set only after this method returns.
            videoAdConfigs = new AdConfig[videoAds.length()];
            for (int i = 0; i < videoAds.length(); i++) {
                String adUnitId = null;
                int maxCacheCount = 999;
                String name = videoAds.getJSONObject(i).getString("name");
                int timeout = Integer.parseInt(videoAds.getJSONObject(i).getString("timeout"));

                if (videoAds.getJSONObject(i).has("maxCacheCount")) {
                    maxCacheCount = Integer.parseInt(videoAds.getJSONObject(i).getString("maxCacheCount"));
                }

                if (videoAds.getJSONObject(i).has("adUnitId")) {
                    adUnitId = videoAds.getJSONObject(i).getString("adUnitId");
                }

                videoAdConfigs[i] = new AdConfig(name, timeout, maxCacheCount, adUnitId);
            }
        }

        if (adOrders.has("nativeAds")) {
            JSONArray nativeAds = adOrders.getJSONArray("nativeAds");
            nativeAdConfigs = new AdConfig[nativeAds.length()];
            for (int i = 0; i < nativeAds.length(); i++) {
                String adUnitId = null;
                int maxCacheCount = 999;
                String name = nativeAds.getJSONObject(i).getString("name");
                int timeout = Integer.parseInt(nativeAds.getJSONObject(i).getString("timeout"));

                if (nativeAds.getJSONObject(i).has("maxCacheCount")) {
                    maxCacheCount = Integer.parseInt(nativeAds.getJSONObject(i).getString("maxCacheCount"));
                }

                if (nativeAds.getJSONObject(i).has("adUnitId")) {
                    adUnitId = nativeAds.getJSONObject(i).getString("adUnitId");
                }

                nativeAdConfigs[i] = new AdConfig(name, timeout, maxCacheCount, adUnitId);
            }
        }
    }


    /**
     * Tries configs in array order and returns the first ad that loads, so earlier entries have
     * priority. With skipIgnored true, configs whose cache count has run out are skipped.
     * With it false, every config is tried. An empty array returns null.
     */
    private static AdProvider cacheAdFromConfigs(String spot, AdConfig[] configs, boolean skipIgnored) {


        // If every config is ignored, or the array is empty, each config gets its default cache
        // count back and is un-ignored, so a spot never stays with nothing to try. For example,
        // two configs both at count 0 and ignored both return to defaultCacheCount and are tried
        // again.
        boolean ignoredAllAds = true;
        for (int k = 0; k < configs.length; k++) {
            if (!configs[k].ignored) {
                ignoredAllAds = false;
                break;
            }
        }

        if (ignoredAllAds) {
            for (int k = 0; k < configs.length; k++) {
                configs[k].cacheCount = configs[k].defaultCacheCount;
                configs[k].ignored = false;
                Logger.log("<<NewAd>> Resetting Default Cache count for " + configs[k].name);
            }
        }


        for (int i = 0; i < configs.length; i++) {
            try {
                // analytics-begin
                Logger.log("Ad caching" + configs[i].name + " Spot " + spot);
                EventParams eventParams = new EventParams();
                eventParams.put("NetworkName", configs[i].name);
                eventParams.put("spot", spot);
                eventParams.put("LaunchCount", GameContext.launchCount);
                Analytics.sendEvent("RIE_AdCaching", eventParams, false);
                // analytics-end
            } catch (Exception e) {
                Logger.log(configs[i].name + "caching event failed");
            }


            // A config is flagged ignored only when this loop reaches it with no count left. The
            // flag lasts across calls until the reset above.
            if (configs[i].cacheCount <= 0) {
                Logger.log("<<NewAd>> Cache Counter is 0, setting isIgnored to true");
                configs[i].ignored = true;
            }

            Logger.log("<<NewAd>> Downloading ad for spot = " + spot + " Ad = " + configs[i].name);
            // first check if the ad should be ignore due to various constraints.
            AdProvider ad;
            // Skipping happens only on the first pass. On the second pass, with skipIgnored false,
            // an ignored config is still fetched.
            if (configs[i].ignored && skipIgnored) {
                Logger.log("<<NewAd>>Ad ignored = " + configs[i].name + " for spot = " + spot);
                ad = null;
            } else {
                if (configs[i].ignored) {
                    Logger.log("<<NewAd>> Ad can be ignored but since no fill we will show this ad = " + configs[i].name);
                }
                ad = fetchAdWithTimeout(spot, configs[i]);

            }


            Logger.log("<<NewAd>> Current Cache Counter for spot =  " + spot + " and ad  = " + configs[i].name + " = " + configs[i].cacheCount);
            Logger.log("<<Table>>| " + spot + "| " + configs[i].name + "| " + configs[i].cacheCount);
            // Only attempts that reach a config use its count; the loop returns at the first
            // success, so later configs keep theirs. Trace with maxCacheCount 2: the first and
            // second downloads fetch it and drop the count to 1, then 0. On the third, it is
            // reached at 0, marked ignored and skipped on the first pass.
            if (configs[i].cacheCount > 0) {
                configs[i].cacheCount--;
                Logger.log("<<NewAd>> Cache Counter After Decreasing for ad " + configs[i].name + " " + configs[i].cacheCount);
            }

            if (ad != null) {
                try {
                    // analytics-begin
                    Logger.log("Ad loaded" + configs[i].name + " spot " + spot);
                    EventParams eventParams = new EventParams();
                    eventParams.put("NetworkName", configs[i].name);
                    eventParams.put("spot", spot);
                    eventParams.put("LaunchCount", GameContext.launchCount);
                    Analytics.sendEvent("RIE_AdLoaded", eventParams, false);
                    // analytics-end
                } catch (Exception e) {
                    Logger.log(configs[i].name + "loaded event failed");
                }
                return ad;
            } else {
                try {
                    // analytics-begin
                    Logger.log("Ad loading failed" + configs[i].name + " spot " + spot);
                    EventParams eventParams = new EventParams();
                    eventParams.put("NetworkName", configs[i].name);
                    eventParams.put("spot", spot);
                    eventParams.put("LaunchCount", GameContext.launchCount);
                    Analytics.sendEvent("RIE_AdLoadingFailed", eventParams, false);
                    // analytics-end
                } catch (Exception e) {
                    Logger.log(configs[i].name + "loading event failed");
                }
            }

            // Stops trying further configs once the app has exited, after finishing the current
            // one.
            if (GameContext.appExited) {
                Logger.log("App exited. Cancelling ad download for:" + spot);
                break;
            }

        }
        return null;
    }

    /**
     * Runs downloadAdByName on its own thread and polls once a second for up to conf.timeout
     * seconds, leaving early when the download finishes or the app exits. A timeout of 0 or less
     * skips the wait, so the result is null. On timeout, any provider instance already created is
     * cancelled. That thread keeps running, and may still call onAdDownloaded later.
     */
    private static AdProvider fetchAdWithTimeout(String spot, AdConfig conf) {
        AdHolder holder = new AdHolder();

        new Thread() {
            public void run() {
                // holder is also passed in, so the instance is stored before cacheAd returns and a
                // timeout can cancel an ad that is still loading.
                holder.ad = downloadAdByName(spot, conf, holder);
                holder.done = true;
            }
        }.start();

        for (int i = 0; i < conf.timeout; i++) {
			Utils.sleep(1000);
            if (holder.done || GameContext.appExited) {
                break;
            }
        }

        AdProvider ad;

        if (!holder.done) {
            Logger.log("Time out:" + conf.name + ":" + spot);
            if (holder.ad != null) {
                holder.ad.cancelAd();
            }
            ad = null;
        } else {
            ad = holder.ad;
        }

        return ad;
    }

    /**
     * Looks up the provider class for conf.name, creates an instance and calls cacheAd with the
     * config's unit ID. It returns the provider when cacheAd reports true, after telling the
     * listener onAdDownloaded. It returns null for an unknown name, a null unit ID, a false result
     * or any Throwable. A missing unit ID produces two RIE_AdLoadingFailed events: this one and
     * the caller's.
     */
    private static AdProvider downloadAdByName(String spot, AdConfig conf, AdHolder holder) {
        Object cls = adClasses.get(conf.name);

        String adUnitId = conf.adUnitId;

        if (cls == null) {
            Logger.log("Ad implementation class not found for: " + conf.name);
            return null;
        } else if (adUnitId == null) {
            try {
                // analytics-begin
                Logger.log("Ad Unit ID missing" + conf.name + " spot " + spot);
                EventParams eventParams = new EventParams();
                eventParams.put("NetworkName", conf.name);
                eventParams.put("spot", spot);
                eventParams.put("LaunchCount", GameContext.launchCount);
                Analytics.sendEvent("RIE_AdLoadingFailed", eventParams, false);
                // analytics-end
            } catch (Exception e) {
                Logger.log(conf.name + "loading adUnitID missing event failed");
            }
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor. Any failure here, or in
            // cacheAd, is caught below as a Throwable and gives null.
            AdProvider ad = (AdProvider) ((Class) cls).newInstance();
            holder.ad = ad;
            Logger.log("Caching " + conf.name + " ad with spot = " + spot);
            Logger.log("Caching " + conf.name + " ad with ID = " + adUnitId);
            if (ad.cacheAd(spot, adUnitId)) {
                if (listener != null) {
                    listener.onAdDownloaded(spot);
                }
                Logger.log("Ad loaded : " + conf.name + " : " + spot);
                return ad;
            } else {
                Logger.log("Ad caching failed for:" + conf.name);
                return null;
            }
        } catch (Throwable e) {
            Logger.log("Ad caching failed with exception for:" + conf.name);
            Logger.log("adManager->downloadbyName", e);
            return null;
        }
    }

    /**
     * Persists the flag so initCaches reads it on the next init, and applies it now. Downloads
     * already running and ads already cached are left alone.
     */
    public static void disableInterstitials() {
        Logger.log(" Interstitial Ads disabled ");
        Preferences2.setString("DisableAdsRIExtension", "true");
        interstitialsDisabled = true;
    }

    /**
     * Persists and applies the enabled state; interstitial spots can be downloaded again from the
     * next downloadAd call.
     */
    public static void enableInterstitials() {
        Logger.log(" Interstitial Ads enabled ");
        Preferences2.setString("DisableAdsRIExtension", "false");
        interstitialsDisabled = false;
    }

    public static boolean isInterstitialsDisabled() {
        return interstitialsDisabled;
    }
}
