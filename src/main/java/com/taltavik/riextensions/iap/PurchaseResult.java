/*
 * Holds a purchase's fields as plain final values for the game, together with the billing purchase
 * object it came from, kept untyped.
 */
package com.taltavik.riextensions.iap;

/**
 * a purchase handed to the game; purchase is the billing helper's own Purchase object
 */
public class PurchaseResult
{
    public final String itemType;
    public final String productId;
    public final long purchaseTime;
    public final int purchaseState;
    public final String developerPayload;
    public final String purchaseToken;
    public final String signature;
    /**
     * Typed Object, so this class depends on no billing class; a reader must cast it to use it.
     */
    public final Object purchase;

    public PurchaseResult(String itemType, String productId, long purchaseTime, int purchaseState,
            String developerPayload, String purchaseToken, String signature, Object purchase)
    {
        this.itemType = itemType;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.purchase = purchase;
    }

    @Override
    public String toString()
    {
        // Leaves out the signature and developer payload.
        return "PurchaseResult(" + productId + ", state " + purchaseState + ", token " + purchaseToken + ")";
    }
}
