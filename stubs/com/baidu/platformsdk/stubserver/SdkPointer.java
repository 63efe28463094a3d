/*
 * Overwrites the SDK's static URL fields in place, so every service it calls resolves to the one
 * loopback port.
 */
package com.baidu.platformsdk.stubserver;

import com.baidu.platformsdk.account.SdkEnvironment;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.bridetra.platform.util.Constants;

/**
 * Part of the local stand-in server (see StubServer): points every base URL setting of the SDK
 * at a running stand-in. Call it after the SDK's init, which resets SdkEnvironment's URLs.
 */
public final class SdkPointer {

    private SdkPointer() {
    }

    public static void pointSdkAt(StubServer server) {
        SdkEnvironment.setGameUrl(server.gameUrl());
        SdkEnvironment.ACTION_URL = server.actionUrl();
        SdkConfig2.actionUrl = server.actionUrl();
        SdkConfig2.biLogUrl = server.biLogUrl();
        Constants.setBaseServerUrl(server.unionBaseUrl());
        Constants.BDPLATFORM_BI_ANALYTICS_URL = server.biLogUrl();
    }
}
