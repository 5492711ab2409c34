/*
 * Fans the single Unity Ads listener out to receivers keyed by placement. registerReceiver maps a
 * placement id to a listener. Ready, start and finish events go only to the receiver for their own
 * placement, and errors, which carry no placement, go to every receiver. The adapter is a lazily
 * built singleton, and its static map is created on first registration.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import com.taltavik.riextensions.utilities.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdapter implements IUnityAdsListener {


    /**
     * Keyed by placement id, so registering again for the same id replaces the earlier receiver.
     */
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


    public static void registerReceiver(String placementId, IUnityAdsListener receiver) {
        // The map is created only here, so it stays null until the first registration.
        if (receivers == null) receivers = new HashMap<>();
        receivers.put(placementId, receiver);
        log("Registering receiver for " + placementId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        log("onUnityAdsReady(" + placementId + ")");
        checkState();
        // The catch covers both a null map and a placement with no entry; such events are logged
        // and dropped.
        try {
            receivers.get(placementId).onUnityAdsReady(placementId);
        } catch (NullPointerException npe) {
            log("No receiver for " + placementId);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        log("onUnityAdsError(" + unityAdsError + "," + message + ")");


        checkState();
        // Before any receiver is registered there is no map and no one to tell.
        if (receivers == null) return;
        // Each receiver gets its own try, so an exception from one does not stop the others from
        // being told.
        for (String placementId : receivers.keySet()) {
            try {
                receivers.get(placementId).onUnityAdsError(unityAdsError, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        log("onUnityAdsStart(" + placementId + ")");


        checkState();
        try {
            receivers.get(placementId).onUnityAdsStart(placementId);
        } catch (NullPointerException npe) {
            Logger.log("No receiver for " + placementId);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        log("onUnityAdsFinish(" + placementId + "," + finishState + ")");


        checkState();
        try {
            receivers.get(placementId).onUnityAdsFinish(placementId, finishState);
        } catch (NullPointerException npe) {
            log("No receiver for " + placementId);
        }
    }

    public static void checkState() {
    }

    private static void log(String txt) {
        Logger.log("UnityAdsAdapter >>> " + txt);
    }
}
