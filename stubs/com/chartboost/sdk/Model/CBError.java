// Stand-in for Chartboost's CBError (impression and click errors).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INVALID_LOCATION, NO_AD_FOUND, ASSETS_DOWNLOAD_FAILURE, NETWORK_FAILURE
    }

    public enum CBClickError {
    }
}
