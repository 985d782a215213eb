/* Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served on Maven Central).
 * There is no push server here: it keeps the settings the app makes (alias, tags, stopped state)
 * and clears the app's notifications. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static BasicPushNotificationBuilder notificationBuilder;
    private static int latestNotificationNumber;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        prefs(context);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The callback runs at once, on the calling thread, with code 0. JPush instead sets the alias
     * and tags on its server and reports the result later.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).putStringSet("tags", new HashSet<>(tags)).apply();
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }
}
