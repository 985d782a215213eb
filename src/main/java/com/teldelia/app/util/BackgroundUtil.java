/*
 * Sets a view's background with setBackground on API 16 and later, and with setBackgroundDrawable
 * before that. The newer call sits in a nested class, which keeps it out of the code path that
 * runs on older versions.
 */
package com.teldelia.app.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundUtil {

    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BackgroundApi16.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class BackgroundApi16 {
        public static void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }
}
