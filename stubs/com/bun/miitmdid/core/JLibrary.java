/*
 * Stand-in for the MSA device-identifier (OAID) SDK (com.bun.miitmdid), written from its caller in
 * BDPlatformSDKHolder.initApplication; not the vendor's code. It stands for a device that gives
 * no advertising id.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Loads the identifier library before the device is asked for its ids.
 */
public class JLibrary {

    private JLibrary() {
    }

    /**
     * This device has no identifier library, so there is nothing to load.
     */
    public static void InitEntry(Context context) {
    }
}
