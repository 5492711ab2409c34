package com.taltavik.promo;

/**
 * Start of a session for the promo: loads the promo skeleton and empties the native-ad lists
 * (Game.changeView reads them from the first view on).
 */
public class PromoSetup {
    public static void init() {
        PromoAnimClient.initialize();
    }
}
