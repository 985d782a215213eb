/*
 * Sets up the push SDK and the image loader at startup, binds the signed-in user to push delivery,
 * opens a QQ QR page through a deep link, and forwards page lifecycle tracking to AnalyticsBridge.
 * The only shared state is held by the library singletons. initServices must run before any
 * ImageLoader display call, because ImageLoader refuses work until it has been initialised.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.teldelia.app.model.entity.BaseUser;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class SdkManager {

    public static void initServices(Context context) {
        initPush(context);
        initImageLoader(context);
    }

    private static void initPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        // A tapped notification is dismissed, and the notification uses lights only, with no sound
        // or vibration defaults.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // At most the two latest notifications stay shown.
        JPushInterface.setLatestNotificationNumber(context, 2);
    }

    public static void clearNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    public static void bindPushAlias(Context context, BaseUser baseUser) {
        // The alias is the user's uid as text, so uid 42 becomes "42". A null baseUser throws
        // here.
        String alias = String.valueOf(baseUser.uid);
        HashSet<String> tagSet = new HashSet<>();
        tagSet.add(DensityUtils.getTag(context));
        // The application context is passed so the SDK holds no Activity. The empty callback means
        // a failed binding goes unreported.
        JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        // Binding a user turns push delivery back on if it had been stopped.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    private static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "KlineFight/cache/.image/");
        // Five download threads serve the newest request first (LIFO), which favours images that
        // just came on screen. Memory keeps only one size per image, the disk cache has no size
        // limit and stores MD5-named files, and DrawableUriLoader fetches the images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir,null,new Md5FileNameGenerator()))
                .imageDownloader(new DrawableUriLoader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static boolean openQqQrCode(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended unencoded to an already URL-encoded address, so it must contain only
        // URL-safe characters.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showToast(R.string.not_support_qq);
            }
            return false;
        }
    }

    /**
     * trackPageStart initialises the analytics agent, trackPageResume reports the resume, and
     * trackPageEnd reports the pause.
     */
    public static void trackPageStart(Activity activity) {
        AnalyticsBridge.trackPageStart(activity);
    }

    public static void trackPageEnd(Activity activity) {
        AnalyticsBridge.trackPageEnd(activity);
    }

    public static void trackPageResume(Activity activity) {
        AnalyticsBridge.trackPageResume(activity);
    }

    public static void trackPageIdle(Activity activity) {
    }
}
