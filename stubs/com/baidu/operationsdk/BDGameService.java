/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk): the service that
 * BDPlatformSDKHolder's init looks for in the manifest; not the vendor's code.
 */
package com.baidu.operationsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a cloud-phone host binds to. On an ordinary phone nothing binds to it.
 */
public class BDGameService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
