package com.teldelia.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.teldelia.app.KlineApplication;
import com.teldelia.kline.R;

public class AvatarImageLoader {

    private static com.b.a.b.c_2 defaultAvatarOptions;

    private static com.b.a.b.c_2 largeAvatarOptions;

    public static com.b.a.b.c_2 getAvatarOptions(Context context) {
        // Built once and cached in a static. The first caller's context fixes the corner size, and
        // later contexts are ignored.
        if (defaultAvatarOptions == null) {
            defaultAvatarOptions = buildOptions(R.drawable.ic_user_avatar_default,
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
        }
        return defaultAvatarOptions;
    }

    public static com.b.a.b.c_2 getLargeAvatarOptions(Context context) {
        if (largeAvatarOptions == null) {
            largeAvatarOptions = buildOptions(R.drawable.ic_user_avatar_default,
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round_large));
        }
        return largeAvatarOptions;
    }

    /**
     * round is a pixel size. The callers read it from dimension resources.
     */
    public static com.b.a.b.c_2 buildOptions(int defaultResId, int round) {
        return new com.b.a.b.c_2.a_2().b(defaultResId)
                .c(defaultResId).a(defaultResId).a(true)
                .b(true).a(new com.b.a.b.c.b_2(round)).a();
    }

    public static void display(ImageView imageView, String url, com.b.a.b.c_2 options, com.b.a.b.f.a_2 listener) {
        com.b.a.b.d_2.a().a(url, imageView, options, listener);
    }

    public static void display(ImageView imageView, String url, com.b.a.b.c_2 options) {
        // Same as the overload above, but with no listener.
        display(imageView, url, options, null);
    }

    public static void displayAvatar(ImageView imageView, String avatarUrl) {
        // A null URL leaves whatever image the view already shows.
        if (avatarUrl != null) {
            // The requested URL is avatarUrl with the suffix from KlineApplication.getAvatarUrl()
            // appended.
            display(imageView, avatarUrl + KlineApplication.getAvatarUrl(),
                    getAvatarOptions(KlineApplication.getCurrentProcessName()));
        }
    }

    public static void displayLargeAvatar(ImageView imageView, String avatarUrl) {
        if (avatarUrl != null) {
            // Same rule as displayAvatar, using the large suffix and the large options.
            display(imageView, avatarUrl + KlineApplication.getHeaderAvatarUrl(),
                    getLargeAvatarOptions(KlineApplication.getCurrentProcessName()));
        }
    }
}
