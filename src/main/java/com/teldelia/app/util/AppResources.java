package com.teldelia.app.util;

import android.content.Context;
import android.content.res.Resources;

import com.teldelia.app.KlineApplication;

public class AppResources{

    /**
     * Callers need no Context of their own. Resources come through the object returned by
     * KlineApplication.getKlineApplication().
     */
    private static Context getAppContext() {
        return KlineApplication.getKlineApplication();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
