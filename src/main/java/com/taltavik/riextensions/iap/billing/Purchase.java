/*
 * Parses the Play Store's purchase JSON once, in the constructor, keeping the raw JSON and
 * signature beside the fields read from it; the getters only return stored values.
 */
package com.taltavik.riextensions.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a purchase as the Play Store reports it: its JSON purchase data and signature
 */
public class Purchase
{
    private final String itemType;
    private final String json;
    private final String signature;
    private final String appId;
    private final String productId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseToken;

    public Purchase(String itemType, String json, String signature) throws JSONException
    {
        // Invalid JSON throws JSONException here; a missing key does not, since the opt getters
        // give "" for strings and 0 for numbers, so an entry without purchaseTime reads as 0.
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        appId = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        purchaseToken = o.optString("purchaseToken");
    }

    public String getItemType() { return itemType; }
    public String getAppId() { return appId; }
    public String getProductId() { return productId; }
    public long getPurchaseTime() { return purchaseTime; }
    public int getPurchaseState() { return purchaseState; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getSignature() { return signature; }

    @Override
    public String toString()
    {
        // Shows the raw JSON, which includes the purchase token.
        return "Purchase(type:" + itemType + "):" + json;
    }
}
