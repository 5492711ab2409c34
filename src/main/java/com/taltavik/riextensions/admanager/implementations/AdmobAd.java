/*
 * Loads and shows an AdMob interstitial for AdManager. cacheAd sets loading, builds and loads the
 * ad on the UI thread, then polls until an SDK callback or cancelAd clears loading, and returns
 * !failed. showAd clears shown, onAdOpened sets it again and tells the listener, and isShown reads
 * the flag after a delay. After cancelAd, onAdClosed no longer reports a dismissal.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdProvider;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * AdMob interstitial. cacheAd blocks until the SDK reports the load, or until cancelAd.
 */
public class AdmobAd extends AdProvider {
    private InterstitialAd interstitialAd;
    /**
     * These flags are written on the UI thread by SDK callbacks and read by the worker thread that
     * waits in cacheAd and isShown.
     */
    private volatile boolean loading;
    private volatile boolean failed;
    private volatile boolean shown;
    private volatile boolean cancelled;

    public static void init() {
        Logger.log("admob init");
        Context context = (Context) GameContext.activity;
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
    }

    @Override
    public boolean cacheAd(String spot, final String adUnitId) {
        // The flag is set before the task is posted, so the wait loop below cannot see false and
        // return before the load has even begun.
        loading = true;
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    interstitialAd = new InterstitialAd((Context) GameContext.activity);
                    interstitialAd.setAdUnitId(adUnitId);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            loading = false;
                            failed = false;
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.log("admob ad failed to load: " + errorCode);
                            loading = false;
                            failed = true;
                        }

                        @Override
                        public void onAdOpened() {
                            shown = true;
                            if (AdManager.listener != null)
                                AdManager.listener.onAdShown();
                        }

                        @Override
                        public void onAdClosed() {
                            // A cancelled load never reports a dismissal to the game.
                            if (!cancelled && AdManager.listener != null)
                                AdManager.listener.onAdDismissed();
                        }
                    });
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                } catch (Exception e) {
                    // An exception is treated as a failed load, and it clears loading so the
                    // waiting worker thread does not loop forever.
                    Logger.log("admob load", e);
                    loading = false;
                    failed = true;
                }
            }
        });
        // Polls every 500 ms, so a load that answers after 1.2 s returns at about 1.5 s.
        while (loading)
            Utils.sleep(500);
        return !failed;
    }

    @Override
    public void showAd(String spot) {
        // The flag is reset so that isShown reflects only this show's onAdOpened.
        shown = false;
        interstitialAd.show();
    }

    @Override
    public boolean isShown() {
        // Waits readyCheckDelay, which defaults to 1000 ms, to give onAdOpened time to arrive
        // before the flag is read.
        Utils.sleep(GameContext.readyCheckDelay);
        return shown;
    }

    @Override
    public void cancelAd() {
        // Releases the wait loop in cacheAd and makes it return false, and also blocks any later
        // onAdClosed dismissal.
        cancelled = true;
        loading = false;
        failed = true;
    }
}
