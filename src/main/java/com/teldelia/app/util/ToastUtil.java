/*
 * Static toast helpers that inflate layout_toast, add it to WindowManager with shared LayoutParams
 * and remove it after a delay. show relies on the window manager and params that ensureInit
 * creates. Every public entry reaches show through showCenter or showBottom, and both of those run
 * ensureInit first. A call made while a toast is on screen is dropped, not queued. Null, empty or
 * "null" text shows nothing.
 */
package com.teldelia.app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.teldelia.kline.R;

/**
 * Draws toasts in their own window through WindowManager. Only one shows at a time.
 * showToast* appear at the bottom, showNotice* in the center; overloads without a time pass 2.
 */
public class ToastUtil {

    /**
     * Holds the application context passed in by the callers, so the static field does not keep an
     * activity alive.
     */
    private static Context appContext;

    private static WindowManager windowManager;

    private static LayoutParams layoutParams;

    /**
     * Set when a view is added; cleared only when the delayed removal finds that view still
     * attached.
     */
    private static boolean showing;

    private static void ensureInit(Context context) {
        // Initialised once. The static params are shared, so each show call sets the gravity and
        // y it needs.
        if (appContext == null || windowManager == null || layoutParams == null) {
            appContext = context;
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new LayoutParams();
            layoutParams.type = LayoutParams.TYPE_TOAST;
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.x = 0;
            layoutParams.y = -2;
            layoutParams.windowAnimations = R.style.Toast;
        }
    }

    public static void showCenter(Context context, CharSequence text, int duration) {

        ensureInit(context.getApplicationContext());

        if (layoutParams != null) {
            // The y offset set by an earlier showBottom is cleared, so the notice sits at the center.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.y = 0;
        }

        show(context, text, duration);
    }

    public static void showBottom(Context context, CharSequence text, int duration) {
        ensureInit(context.getApplicationContext());

        if (layoutParams != null) {
            layoutParams.gravity = Gravity.BOTTOM;
            // Lifts the toast above the bottom edge by the app_margin_3x dimension.
            layoutParams.y = ViewUtil.getDimensionPixelSize(R.dimen.app_margin_3x);
        }

        show(context, text, duration);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (showing) {
            return;
        }

        final View view = createView();
        TextView textView = ViewFinder.findView(view, R.id.toast_ktv);
        // Returning here leaves showing false, so a later valid message can still appear.
        if (text == null || StringUtil.isEmptyOrNull(text.toString())) {
            return;
        }
        textView.setText(text);

        showing = true;
        windowManager.addView(view, layoutParams);
		// 2 and 1 are mapped to display times in milliseconds, other values are used as is
		if (duration == 2) {
			duration = 2000;
		} else if (duration == 1) {
			duration = 3500;
		}
        // The removal runs on the view's handler after duration ms, for example 2000 ms with the
        // default 2.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Removes only a view that is still attached, and resets showing only after that
                // removal.
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                    showing = false;
                }
            }
        }, duration);
    }

    private static View createView() {
        return ViewUtil.inflateLayout(R.layout.layout_toast);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 2);
    }

    public static void showToastResource(Context context, int msgId) {
        showToastResource(context, msgId, 2);
    }

    // 显示在底部
    public static void showToast(Context context, String msg, int time) {
        showBottom(context, msg, time);
    }

    public static void showToastResource(Context context, int msgId, int time) {
        // The message is looked up in application resources via ViewUtil, not through the given
        // context.
        String msg = ViewUtil.getString(msgId);
        showToast(context, msg, time);
    }

    // 显示在中间
    public static void showNotice(Context context, String msg) {
        showNotice(context, msg, 2);
    }

    public static void showNoticeResource(Context context, int msgId) {
        showNoticeResource(context, msgId, 2);
    }

    public static void showNotice(Context context, String msg, int time) {
        showCenter(context, msg, time);
    }

    public static void showNoticeResource(Context context, int msgId, int time) {
        String msg = ViewUtil.getString(msgId);
        showNotice(context, msg, time);
    }

    /**
     * Shown as a centered notice with the default time 2.
     */
    public static void showNetworkError(Context context) {
        showNoticeResource(context, R.string.network_error);
    }

}
