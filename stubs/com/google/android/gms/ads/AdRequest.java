// Stand-in for AdMob's AdRequest: the error codes, and the answer every AdMob stand-in gives to a request.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Test switch: while set, every AdMob request is answered with no fill. */
    public static volatile boolean noFill;
    /** How long a stand-in full-screen ad stays on screen before it closes. */
    public static final long SHOWN_MS = 2000;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** The error code for a request of this unit, or -1 when the request is filled. */
    public int errorFor(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return ERROR_CODE_INVALID_REQUEST;
        return noFill ? ERROR_CODE_NO_FILL : -1;
    }
}
