// Stand-in for InMobi's SDK entry: initialized with an account id; ads load only after that.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private static volatile boolean initialized;

    public static void init(Context context, String accountId) {
        initialized = accountId != null && !accountId.isEmpty();
    }

    public static void setLogLevel(LogLevel level) {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
