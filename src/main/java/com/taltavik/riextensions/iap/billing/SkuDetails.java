/*
 * Parses one DETAILS_LIST entry of the billing service into its product id, type, price, title and
 * description.
 */
package com.taltavik.riextensions.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a product's details as the Play Store lists them
 */
public class SkuDetails
{
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    public SkuDetails(String json) throws JSONException
    {
        // Throws JSONException on invalid JSON; a missing key gives an empty string, so getSku may
        // return "" and Inventory keys the entry that way.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
