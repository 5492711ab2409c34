// Stand-in for Chartboost's CBLogging (log levels).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
