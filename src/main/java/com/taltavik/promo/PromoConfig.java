package com.taltavik.promo;

/**
 * Start of a session for the promo choice: no promo counts as shown, so the first view picks
 * its own.
 */
public class PromoConfig {
    public static void init() {
        PromoAnimClient.currentPromo = -1;
        PromoAnimClient.previousPromo = -1;
    }
}
