/*
 * Starts WebActivity with the title and url as string extras. The keys are plain strings, so the
 * receiving screen must read the same names.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.Intent;

import com.teldelia.app.ui.activity.WebActivity;

public class BrowserUtil {

    /**
     * Opens the page in the app's own web screen, under the given title.
     */
    public static void openUrl(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
