/*
 * Application subclass that passes itself to SDKContext.initApplication after super.onCreate; the
 * tests select it through @Config.
 */
package com.baidu.gamesdk.example;

import android.app.Application;

import com.baidu.gamesdk.impl.SDKContext;

/**
 * The README's example, the game's part: its Application hands itself to the SDK.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKContext.initApplication(this);
    }
}
