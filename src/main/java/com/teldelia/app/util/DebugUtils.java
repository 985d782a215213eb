/*
 * Debug state is read from the application's FLAG_DEBUGGABLE bit on every call. The log methods
 * write only when that bit is set; getLogger returns the java.util.logging logger named by the
 * same tag.
 */
package com.teldelia.app.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.teldelia.app.KlineApplication;

import java.util.logging.Logger;

/**
 * Debug switch (the app's debuggable flag) and debug logging.
 */
public class DebugUtils {

    private static final String TAG = "Kline";

    public static boolean isDebug() {
        KlineApplication app = KlineApplication.getKlineApplication();
        // Before the application object exists this returns false, so early log calls are dropped.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String msg) {
        // Uses the shared tag, so all app output can be filtered by one name.
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static Logger getLogger() {
        return Logger.getLogger(TAG);
    }
}
