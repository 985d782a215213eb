/*
 * Global debounce with one shared timestamp: a click less than 800 ms after the last accepted
 * click counts as fast and does not move that timestamp.
 */
package com.teldelia.app.util;

/**
 * 点击防护工具类, 保证快速点击防护.
 */
public class ClickGuard {
    private static long lastClickTime;

    /**
     * 是否是快速点击
     * 
     * @return true是快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
