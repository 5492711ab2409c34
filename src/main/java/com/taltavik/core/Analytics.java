package com.taltavik.core;

import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.PurchaseResult;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.store.StoreManager;

/**
 * The game's purchases: whether ads were bought away, and the purchase of a store product.
 */
public class Analytics {

    /** True once "remove ads" (or a pack that includes it) was bought. */
    public static boolean isAdsDisabled() {
        return "TRUE".equals(GamePrefs.getStringOr("ADS_REMOVED", null));
    }

    /**
     * Buys productId through the store's billing on a thread of its own (the purchase flow blocks
     * until the player answers); a purchase that went through is granted by
     * StoreManager.onPurchaseSuccess. The event is logged with its product and kind.
     */
    public static void purchase(final String productId, final String payload, final boolean consumable) {
        EventParams params = new EventParams();
        params.put("product", productId);
        params.put("consumable", String.valueOf(consumable));
        com.taltavik.riextensions.analytics.Analytics.sendEvent("purchase " + productId, params, false);
        new Thread(new Runnable() {
            public void run() {
                PurchaseResult result = IapManager.purchaseProduct(productId, payload);
                if (result != null) {
                    StoreManager.onPurchaseSuccess(productId, result, false);
                }
            }
        }).start();
    }
}
