/*
 * Holds the running Application in a static field once onCreate has run, so code without a Context
 * can reach it, and looks up this package's own PackageInfo.
 */
package com.teldelia.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Base of the application classes: keeps the running instance for static access and reads this
 * package's info.
 */
public class BaseApplication extends Application {

    /**
     * Stays null until onCreate runs, so getInstance must not be relied on before that.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
