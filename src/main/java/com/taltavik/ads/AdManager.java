package com.taltavik.ads;

import com.taltavik.riextensions.admanager.AdListener2;
import com.taltavik.screens.Game;

public abstract class AdManager {

    /**
     * Requests the download, then starts a watcher thread. The watcher polls every 2 seconds while
     * the ad is loading. It reports success once the ad is ready, or failure as soon as the ad is
     * neither ready nor loading.
     */
    public static void preloadAd(final String name) {
        if(Game.disableAds && name != "video1" && name != "video2" )return;
        com.taltavik.riextensions.admanager.AdManager.downloadAd(name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!AdManager.isAdReady(name)){
                    if(AdManager.isAdLoading(name)){
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Game.notifyAdDownloadFailed(name);
                        return;
                    }
                }
                Game.notifyAdDownloaded(name);
            }
        }).start();
    }

    public static void showAd(String name){
        // With ads disabled, only the names video1 and video2 still reach the extension.
        if(Game.disableAds && name != "video1" && name != "video2" )return;
        com.taltavik.riextensions.admanager.AdManager.showAd(name);
    }

    public static boolean isAdLoading(String name){
        return com.taltavik.riextensions.admanager.AdManager.isDownloading(name);
    }

    public static boolean isAdReady(String name){
        // With ads disabled, every name except video1 and video2 reports not ready.
        if(Game.disableAds){
            if(name == "video1" || name=="video2") return com.taltavik.riextensions.admanager.AdManager.isDownloaded(name);
            return false;
        }
        return com.taltavik.riextensions.admanager.AdManager.isDownloaded(name);
    }

    public static void setAdListener(AdListener2 listener){
        com.taltavik.riextensions.admanager.AdManager.setListener(listener);
    }

}
