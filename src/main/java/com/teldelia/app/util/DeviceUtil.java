/*
 * Gives a stable install identifier and the display size. getDeviceId prefers the system id and
 * falls back to an identifier stored in the "device" preferences file, so the value stays the same
 * across calls and restarts until that file is cleared.
 */
package com.teldelia.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device identity (the udid the server knows this install by) and screen size.
 */
public class DeviceUtil {

    /**
     * The system's Android id; where the system has none, a random id made once and kept in
     * preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string is treated the same as null.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("udid", null);
            if (id == null) {
                // A UUID without its dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // apply writes asynchronously, but the in-memory preferences already hold the id,
                // so a later call in the same process reads it back.
                prefs.edit().putString("udid", id).apply();
            }
        }
        return id;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Current orientation, so width and height swap when the screen rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
