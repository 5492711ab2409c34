package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAdProvider;
import com.taltavik.riextensions.admanager.implementations.utils.ChartboostDelegate;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * Chartboost rewarded video provider. It always uses the "Default" location; cacheAd only stores
 * its spot argument and showAd ignores its own.
 */
public class ChartboostVideoAd extends VideoAdProvider implements AdCallbacks
{
    private static ChartboostVideoAd instance;
    public static boolean rewarded = false;
    public boolean pending;
    public boolean cached = false;

    String spot = null;

    String location = "Default";

    public static volatile boolean loadFinished = false;

    public ChartboostVideoAd()
    {
        instance = this;
    }

    static void log(String msg)
    {
        Logger.log("ChartboostVideoAd.java: " + msg);
    }

    public static ChartboostVideoAd getInstance()
    {
        if (instance == null)
        {
            instance = new ChartboostVideoAd();
        }

        return instance;
    }

    /**
     * Adds the singleton to GameContext.activityListeners here rather than in cacheAd. The SDK
     * start and delegate setup are posted to the main thread.
     */
    public static void init()
    {
        log("Chartboost video ad init");

        rewarded = false;

        GameContext.activityListeners.add(getInstance());

        Utils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Chartboost.startWithAppId(
                        ((Activity) GameContext.activity),
                        (String) GameContext.settings.get("chartboostVideo_key"),
                        (String) GameContext.settings.get("chartboostVideo_signature"));

                Chartboost.onStart((Activity) GameContext.activity);

                Chartboost.setDelegate(new ChartboostDelegate(ChartboostVideoAd.getInstance()));
            }
        });
    }

    public void rewardUser()
    {
        log("rewardUser()");
        AdManager.rewardUser(this);
    }

    @Override
    public boolean cacheAd(String spot, String adUnitId)
    {
        log("cacheAd(" + spot + ")");

        // Set before the config checks, so cached stays true even when this call returns false.
        cached = true;

        if (GameContext.settings.get("chartboostVideo_key") == null)
        {
            log("chartboostVideo_key not found");

            return false;
        }
        else if (GameContext.settings.get("chartboostVideo_signature") == null)
        {
            log("chartboostVideo_signature not found");

            return false;
        }

        // Cleared before the request is posted so an earlier finished load cannot end the wait
        // below. The wait has no timeout of its own; cancelAd (the ad manager's timeout) ends it.
        loadFinished = false;

        Utils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Chartboost.cacheRewardedVideo(location);
                Chartboost.onCreate(((Activity) GameContext.activity));
            }
        });

        // Block until the delegate signals that loading has finished
        while (!loadFinished)
        {
            Utils.sleep(500);
        }

        // loadFinished only says loading ended. Success depends on whether a rewarded video is now
        // available for location.
        if (Chartboost.hasRewardedVideo(location))
        {
            this.spot = spot;

            return true;
        }

        log("Chartboost failed to cache Ad");

        return false;
    }

    /**
     * After readyCheckDelay, a background thread relaunches the game's own launch activity if rewarded
     * is still false. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead
     * of starting a new one.
     */
    @Override
    public void showAd(String spot)
    {
        log("showAd()");
        pending = false;
        Chartboost.showRewardedVideo(location);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                Utils.sleep(GameContext.readyCheckDelay);

                // Bring the game back to the front if no reward was granted
                if (!rewarded)
                {
                    String packageName = ((Context) GameContext.activity).getPackageName();

                    Intent intent = ((Context) GameContext.activity).getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((Activity) GameContext.activity).startActivity(intent);
                }
            }
        }).start();
    }

    @Override
    public void onPause(Object activity)
    {
        log("onPause()");
        Chartboost.onPause((Activity) GameContext.activity);
    }

    @Override
    public void onResume(Object activity)
    {
        log("onResume()");
        Chartboost.onResume((Activity) GameContext.activity);
    }

    @Override
    public void onBackKey(Object activity)
    {
        log("onBackKey()");
        Chartboost.onBackPressed();
    }

    @Override
    public void onDestroy(Object activity)
    {
        log("onExit()");
        Chartboost.onDestroy((Activity) GameContext.activity);
    }

    /**
     * The reward is granted as soon as the ad is reported shown.
     */
    public void onAdShown()
    {
        log("adShown()");

        rewardUser();
    }

    /**
     * Always true with no delay, so polling callers stop at the first check.
     */
    @Override
    public boolean isShown()
    {
        log("isShown()");
        return true;
    }

    /**
     * Clears cached and ends the wait in cacheAd.
     */
    @Override
    public void cancelAd()
    {
        log("cancelAd()");
        cached = false;
        loadFinished = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data)
    {
    }
}
