/*
 * Shows user avatars through Universal Image Loader with rounded corners and a default
 * placeholder. Two option sets, normal and large, are built lazily and cached in static fields.
 * They differ only in the corner radius read from dimension resources. displayAvatar and
 * displayLargeAvatar append a suffix from KlineApplication to the avatar URL and pass the matching
 * options to display. display hands the request to the ImageLoader singleton. A null avatar URL
 * displays nothing and leaves the ImageView as it was.
 */
package com.teldelia.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teldelia.app.KlineApplication;
import com.teldelia.kline.R;

public class AvatarImageLoader {

    private static DisplayImageOptions defaultAvatarOptions;

    private static DisplayImageOptions largeAvatarOptions;

    public static DisplayImageOptions getAvatarOptions(Context context) {
        // The radius is read from the first context passed; later calls reuse the cached options
        // whatever context they give.
        if (defaultAvatarOptions == null) {
            defaultAvatarOptions = buildOptions(R.drawable.ic_user_avatar_default,
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
        }
        return defaultAvatarOptions;
    }

    public static DisplayImageOptions getLargeAvatarOptions(Context context) {
        if (largeAvatarOptions == null) {
            largeAvatarOptions = buildOptions(R.drawable.ic_user_avatar_default,
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round_large));
        }
        return largeAvatarOptions;
    }

    public static DisplayImageOptions buildOptions(int defaultResId, int round) {
        // The same drawable is shown while loading, for an empty URI and on failure; loaded images
        // are cached both in memory and on disk.
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(round)).build();
    }

    public static void display(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    public static void display(ImageView imageView, String url, DisplayImageOptions options) {
        display(imageView, url, options, null);
    }

    public static void displayAvatar(ImageView imageView, String avatarUrl) {
        if (avatarUrl != null) {
            // Options come from the application object, so callers need only the view and the URL.
            display(imageView, avatarUrl + KlineApplication.getAvatarUrl(),
                    getAvatarOptions(KlineApplication.getKlineApplication()));
        }
    }

    public static void displayLargeAvatar(ImageView imageView, String avatarUrl) {
        if (avatarUrl != null) {
            display(imageView, avatarUrl + KlineApplication.getHeaderAvatarUrl(),
                    getLargeAvatarOptions(KlineApplication.getKlineApplication()));
        }
    }
}
