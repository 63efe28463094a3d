/*
 * Holds one eagerly created instance that stores the Application passed to init; each call to init
 * replaces the stored one.
 */
package com.baidu.platformsdk.utils;

import android.app.Application;

/**
 * Keeps the game's Application handed to the sdk at application start.
 */
public class ApplicationInitializer {

    private static final ApplicationInitializer INSTANCE = new ApplicationInitializer();

    private Application application;

    private ApplicationInitializer() {
    }

    public static ApplicationInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
