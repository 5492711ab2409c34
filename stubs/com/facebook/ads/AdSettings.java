// Stand-in for Facebook Audience Network's AdSettings: the test devices registered.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    public static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
