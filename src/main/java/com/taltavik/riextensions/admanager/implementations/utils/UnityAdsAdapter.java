package com.taltavik.riextensions.admanager.implementations.utils;

import com.taltavik.riextensions.utilities.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * A single Unity Ads listener that forwards each callback to the receiver registered for that
 * placement id.
 */
public class UnityAdsAdapter implements IUnityAdsListener {


    private static Map<String, IUnityAdsListener> receivers;

    public static UnityAdsAdapter getInstance() {
        if (instance == null) {
            instance = new UnityAdsAdapter();
        }
        return instance;
    }

    private UnityAdsAdapter() {
        instance = this;
    }

    private static UnityAdsAdapter instance;


    /**
     * The map is created on first use. Registering the same placement id again replaces the
     * earlier receiver.
     */
    public static void registerReceiver(String placementId, IUnityAdsListener v) {
        if (receivers == null) receivers = new HashMap<>();
        receivers.put(placementId, v);
        log("Registering receiver for " + placementId);
    }

    @Override
    public void onUnityAdsReady(String s) {
        log("onUnityAdsReady(" + s + ")");
        checkState();
        // If no receivers were ever registered, or none exists for this placement, the
        // NullPointerException is caught and only logged.
        try {
            receivers.get(s).onUnityAdsReady(s);
        } catch (NullPointerException npe) {
            log("No receiver for " + s);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        log("onUnityAdsError(" + unityAdsError + "," + s + ")");


        checkState();
        // Before any receiver is registered there is no map and no one to tell.
        if (receivers == null) return;
        // Errors go to every registered receiver, not just one placement. An exception from one
        // receiver is printed and does not stop the others.
        for (String k : receivers.keySet()) {
            try {
                receivers.get(k).onUnityAdsError(unityAdsError, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
        log("onUnityAdsStart(" + s + ")");


        checkState();
        try {
            receivers.get(s).onUnityAdsStart(s);
        } catch (NullPointerException npe) {
            Logger.log("No receiver for " + s);
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        log("onUnityAdsFinish(" + s + "," + finishState + ")");


        checkState();
        try {
            receivers.get(s).onUnityAdsFinish(s, finishState);
        } catch (NullPointerException npe) {
            log("No receiver for " + s);
        }
    }

    public static void checkState() {
    }

    private static void log(String txt) {
        Logger.log("UnityAdsAdapter >>> " + txt);
    }
}
