package com.taltavik.riextensions.iap;

import java.util.Currency;

/**
 * a store product: its details from the Play Store and, if owned, its purchase
 */
public class IapProduct
{
    public final String title;
    public final String productId;
    public final String description;
    public final String type;
    public final String price;
    public final PurchaseResult purchaseResult;

    public IapProduct(String title, String productId, String description, String type, String price, PurchaseResult purchaseResult)
    {
        this.title = title;
        this.productId = productId;
        this.description = description;
        this.type = type;
        this.price = price;
        this.purchaseResult = purchaseResult;
    }

    /**
     * @return "title@productId@description@price@currency", the form the game caches
     */
    public String getDescription()
    {
        return title + "@" + productId + "@" + description + "@" + price + "@" + currencyCode(price);
    }

    /**
     * the code of the currency whose symbol the price shows, or that symbol itself
     */
    private static String currencyCode(String price)
    {
        String symbol = price.replaceAll("[0-9.,\\s\u00a0\u202f]", "");
        for (Currency c : Currency.getAvailableCurrencies())
        {
            if (c.getSymbol().equals(symbol) || c.getCurrencyCode().equals(symbol))
                return c.getCurrencyCode();
        }
        return symbol;
    }
}
