/*
 * Caches and shows Chartboost interstitials for the ad manager. init creates the spot map and, on
 * the UI thread, starts the SDK with the keys from GameContext.settings, turns off auto-caching
 * and installs the shared static delegate. cacheAd registers the provider under its spot and asks
 * Chartboost to cache that location. It then polls loading until the delegate reports success or
 * failure or cancelAd ends the wait; the delegate finds the provider by location. After showAd,
 * the display and dismiss callbacks update shown and forward onAdShown and onAdDismissed to
 * AdManager.listener. The activity lifecycle hooks forward to Chartboost.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.admanager.implementations.utils.ChartboostDelegate;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

public class ChartboostAd extends AdProvider implements AdCallbacks
{
    /**
     * Each constructor call overwrites it, so it holds the most recently created provider. cacheAd
     * registers this object in adsBySpot and activityListeners.
     */
    private static ChartboostAd instance;
    private static String defaultLocation = "Default";
    /**
     * Created once with the class and installed by init. Every callback looks its provider up in
     * the static adsBySpot map.
     */
    private static ChartboostDelegate delegate = new ChartboostDelegate(ChartboostVideoAd.getInstance())
    {
        @Override
        public void didCacheInterstitial(String location)
        {
            // Each callback first runs the base ChartboostDelegate handling, then updates the
            // provider registered for the location.
            super.didCacheInterstitial(location);
            ((ChartboostAd)adsBySpot.get(location)).onAdLoaded();
            log("did cache intersitial");
        }

        @Override
        public void didFailToLoadInterstitial(String location,
                                              CBError.CBImpressionError error)
        {
            super.didFailToLoadInterstitial(location, error);
            // Every error ends the cacheAd wait, not only invalid location, no ad, assets download
            // and network failures: no internet or a timeout would leave loading set for good.
            ((ChartboostAd)adsBySpot.get(location)).onAdFailedToLoad();
            log("did failed to load interstitials for spot= " + location + " error = " + error.toString());
        }

        @Override
        public void didDismissInterstitial(String location)
        {
            super.didDismissInterstitial(location);

            // When no provider is registered for the location, AdManager.listener gets onAdDismissed
            // directly.
            if (adsBySpot == null || adsBySpot.get(location) == null)
            {
                AdManager.listener.onAdDismissed();
            }
            else
            {
                ((ChartboostAd)adsBySpot.get(location)).onAdClosed();
            }
            log("Did dismiss Interstitial for spot = " + location);
        }

        @Override
        public void didCloseInterstitial(String location)
        {
            // Only logs. The provider is notified on dismiss, not on close.
            super.didCloseInterstitial(location);
            log("Did close Interstitial for spot = " + location);
        }

        @Override
        public void didClickInterstitial(String location)
        {
            super.didClickInterstitial(location);
        }

        @Override
        public void didDisplayInterstitial(String location)
        {
            super.didDisplayInterstitial(location);
            // Uses the same fallback as dismiss: with no provider for the location,
            // AdManager.listener is told directly.
            if (adsBySpot == null || adsBySpot.get(location) == null)
            {
                AdManager.listener.onAdShown();
            }
            else
            {
                ((ChartboostAd) adsBySpot.get(location)).onAdShown();
            }
            log("Did display interstitial for spot = " + location);
        }
    };
    /**
     * Created only in init, so init must run before cacheAd or any delegate lookup.
     */
    private static EventParams adsBySpot;
    private String cachedSpot = null;

    public ChartboostAd()
    {
        instance = this;
        log("instance set = " + instance);
    }

    private static void log(String message)
    {
        Logger.log("<<ChartboostAd>> " + message + " instance = " + instance);
    }

    /**
     * Creates the provider lazily; a later constructor call still replaces it.
     */
    public static ChartboostAd getInstance()
    {
        if (instance == null)
        {
            instance = new ChartboostAd();
        }

        return instance;
    }

    @Override
    public void onPause(Object activity)
    {
        // Each lifecycle hook forwards to Chartboost with GameContext.activity, and the activity
        // argument is not used.
        Chartboost.onPause((Activity) GameContext.activity);
    }

    @Override
    public void onResume(Object activity)
    {
        Chartboost.onResume((Activity) GameContext.activity);
    }

    @Override
    public void onBackKey(Object activity)
    {
        Chartboost.onBackPressed();
    }

    @Override
    public void onDestroy(Object activity)
    {
        Chartboost.onDestroy((Activity) GameContext.activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data)
    {
    }

    @Override
    public boolean cacheAd(final String spot, final String adUnitId)
    {
        log("cacheAd(" + spot + ")");

        // Both the key and the signature must be in settings. If either is missing, it fails at
        // once, before any map entry or wait.
        if (GameContext.settings.get("chartboostInterstitial_key") == null)
        {
            log("chartboost Interstitial_key not found");

            return false;
        }
        else if (GameContext.settings.get("chartboostInterstitial_signature") == null)
        {
            log("chartboost Interstitial_signature not found");
            return false;
        }

        // The key is the spot text, and "" + spot turns a null spot into "null". Because
        // cacheInterstitial gets the same spot, the key matches the location the delegate later
        // receives.
        adsBySpot.put("" + spot, instance);

        // Set before posting so the wait loop below cannot pass before the request is made.
        loading = true;

        ((Activity) GameContext.activity).runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Chartboost.cacheInterstitial(spot);
                }
                catch (Exception e)
                {
                    // An exception is only printed and loading stays set, so the wait continues
                    // until a delegate callback or cancelAd.
                    e.printStackTrace();
                }
            }
        });

        // Block until the delegate reports success or failure
        while (loading)
        {
            // Polls every 500 ms and has no timeout of its own.
            Utils.sleep(500);
        }

        // failed is not cleared at the start. onAdLoaded resets it, so it holds the latest load
        // report or cancel.
        if (failed)
        {
            log("Chartboost failed to cache Ad");
            return false;
        }
        else
        {

            // Added only on success, and returnFromAd does not remove it.
            GameContext.activityListeners.add(getInstance());

            cachedSpot = spot;

            log("Chartboost ad cached");

            return true;
        }
    }

    /**
     * Cleared by showAd, set by the display callback and read by isShown.
     */
    public boolean shown;
    /**
     * Set by cancelAd. While true, returnFromAd forwards no dismissal.
     */
    public boolean cancelled;
    public boolean failed;
    /**
     * Volatile because the delegate and cancelAd clear it from other threads while cacheAd polls
     * it.
     */
    private volatile boolean loading = false;

    public static void init()
    {
        log("Chartboost interstitial init()");

        // Created synchronously, before the posted SDK start runs, so a cacheAd right after init
        // can register its spot.
        adsBySpot = new EventParams();

        ((Activity) GameContext.activity).runOnUiThread(new Runnable()
        {
            public void run()
            {
                log("instance before cache = " + instance);

                Chartboost.startWithAppId(((Activity) GameContext.activity), (String) GameContext.settings.get("chartboostInterstitial_key"),
                        (String) GameContext.settings.get("chartboostInterstitial_signature"));

                Chartboost.onCreate(((Activity)GameContext.activity));
                Chartboost.onStart(((Activity)GameContext.activity));

                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                // With auto-caching off, locations are cached only through cacheAd's explicit
                // request.
                Chartboost.setAutoCacheAds(false);

                // The shared static delegate is installed last, after the SDK has been started and
                // told about the activity.
                Chartboost.setDelegate(delegate);
            }
        });
    }

    public void onAdShown()
    {
        Logger.log("Chartboost ad shown");

        shown = true;

        notifyShown();
    }

    public void onAdClosed()
    {
        Logger.log("Chartboost ad closed");

        returnFromAd();
    }

    public void onAdFailedToLoad()
    {
        Logger.log("Chartboost ad failed to load");
        loading = false;
        failed = true;
    }

    public void onAdLoaded()
    {
        Logger.log("Chartboost ad loaded");
        loading = false;
        failed = false;
    }

    @Override
    public void showAd(String spot)
    {
        log("showAd()");
        shown = false;

        // The spot must be the cached one, because the delegate's display and dismiss callbacks
        // look the provider up by this location.
        Chartboost.showInterstitial(spot);
    }

    public void notifyShown()
    {
        log("adShown()");

        if (AdManager.listener != null)
            AdManager.listener.onAdShown();
    }

    public void returnFromAd()
    {
        log("returnFromAd()");
        // Unlike the AppLovin providers, this leaves the provider in GameContext.activityListeners
        // after the ad closes.
        if (!cancelled)
            if (AdManager.listener != null)
                AdManager.listener.onAdDismissed();
    }

    /**
     * Sleeps GameContext.readyCheckDelay before each read to throttle polling callers. showAd clears
     * shown and the display callback sets it.
     */
    @Override
    public boolean isShown()
    {
        log("isShown()");
        Utils.sleep(GameContext.readyCheckDelay);

        return shown;
    }

    @Override
    public void cancelAd()
    {
        log("cancelAd()");
        cancelled = true;
        // Clearing loading while failed is set makes a blocked cacheAd return false at its next
        // check.
        loading = false;
        failed = true;
    }
}
