package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;

public class Analytics {

    /** Records an event in the log; timed is the analytics service's "timed event" flag. */
    public static void sendEvent(String name, EventParams params, boolean timed) {
        Logger.log("event " + name + (params != null ? " " + params : "") + (timed ? " (timed)" : ""));
    }
}
