/*
 * Stand-in for the old AdMob SDK's AdRequest (an ad service, on no registry): it only keeps the
 * test devices that Utils names.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    private final Set<String> testDevices = new HashSet<String>();

    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
