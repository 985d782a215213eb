/*
 * Styles views that show a user: it formats the level label, sets a VIP border as the avatar
 * ImageView's background and picks the name colour. The border and colour depend only on whether
 * vip_lvl is greater than 0.
 */
package com.teldelia.app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.model.entity.User;
import com.teldelia.kline.R;

/**
 * 用户信息展示相关
 * 
 */
public class UserDisplayUtil
{
    /**
     * 格式化等级
     */
    public static String formatLevel(User user)
    {
        // A user with lvl 5 gives "Lv 5 ", including the trailing space.
        return String.format("Lv %s ", user.lvl);
    }

    /**
     * 设置头像边框
     * 边框根据会员等级决定
     * @param isLarge 是否为大视图
     */
    public static void setAvatarBorder(ImageView imageView, User user,
            boolean isLarge)
    {
        // Chooses between two border drawables, one for each avatar size.
        if (isLarge)
            setLargeVipAvatar(imageView, user);
        else
            setVipAvatar(imageView, user);
    }

    /**
     * 设置小视图头像的边框
     */
    public static void setVipAvatar(ImageView imageView, User user)
    {
        // 设置头像边框
        if (user.vip_lvl > 0)
        {
            final Resources res = imageView.getContext().getResources();
            Drawable d = res.getDrawable(R.drawable.shape_vip_avatar);
            BackgroundUtil.setBackground(imageView, d);

        }
        else
        {
            // Setting null removes a border left by an earlier VIP user, so the same view can be
            // reused for a user without VIP.
            BackgroundUtil.setBackground(imageView, null);
        }
    }

    /**
     * 设置大视图头像的边框
     */
    public static void setLargeVipAvatar(ImageView imageView, User user)
    {
        if (user.vip_lvl > 0)
        {
            final Resources res = imageView.getContext().getResources();
            BackgroundUtil.setBackground(imageView,
                    res.getDrawable(R.drawable.shape_vip_avatar_large));
        }
        else
        {
            // Clears the large border in the same way.
            BackgroundUtil.setBackground(imageView, null);
        }
    }

    /**
     * 根据会员等级设置文字颜色
     */
    public static void setVipNameColor(TextView text, User user)
    {
        if (user.vip_lvl > 0)
        {
            // Both colours are ARGB with alpha ff, so they are fully opaque.
            text.setTextColor(0xffffd631);
        }
        else
            text.setTextColor(0xff949494);
    }
}
