/*
 * Stateless helpers. dpToPx converts density-independent units to pixels. The version and
 * meta-data getters read the package manager and turn a lookup failure into an empty string or
 * zero instead of an exception. The remaining methods send intents or broadcasts: a launcher
 * shortcut, a browser view used for both links and APK downloads, and a clipboard copy.
 * getResIdByName and getTag need no view context, because the first uses the application and the
 * second only reads manifest data.
 */
package com.teldelia.app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.teldelia.app.KlineApplication;
import com.teldelia.kline.R;

/**
 * Screen units, package facts (version, manifest meta-data) and small system actions.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px; 10 dp at 1.5 gives 15.5, so 15 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Empty (never null) when the package cannot be read, since it goes into request headers.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Zero stands for unknown, so a caller comparing versions sees any real code as newer.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 are enough here: only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A meta-data value of the application element of the manifest; empty (never null) when
     * missing, since it goes into request headers.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application element declares no meta-data at all.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // String.valueOf turns numeric manifest values, which come back as numbers, into text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The push tag of this install: its distribution channel.
     */
    public static String getTag(Context context) {
        // The channel key is read from the manifest, so each build variant reports its own value.
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * Drawable id for a resource name, 0 when there is none.
     */
    public static int getResIdByName(String name) {
        Context context = KlineApplication.getKlineApplication();
        // Uses the application context, so a caller needs no context of its own; getIdentifier
        // yields 0 for an unknown name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Asks the launcher for a home-screen shortcut that opens the app.
     */
    public static void createShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // Asks the launcher not to add a second icon when one already exists.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.app_logo));
        // A broadcast and not a direct call, so launchers that do not handle this action simply
        // ignore it.
        context.sendBroadcast(shortcut);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The APK is fetched by the system browser's downloader, as app updates are.
     */
    public static void downloadApk(Context context, String url) {
        // Identical to openUrl; the download is left entirely to whichever app handles the link.
        openUrl(context, url);
    }
}
