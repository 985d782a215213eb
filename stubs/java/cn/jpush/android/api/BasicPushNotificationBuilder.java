/* Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush SDK (not served on Maven Central). */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Style of the notifications a push shows: Notification flags and defaults.
 */
public class BasicPushNotificationBuilder {
    public int notificationFlags;
    public int notificationDefaults;

    /**
     * The context is ignored and the flags and defaults shape no notification, unlike JPush, which
     * applies them to the notifications it shows.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
