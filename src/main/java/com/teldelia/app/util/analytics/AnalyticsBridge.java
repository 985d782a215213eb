package com.teldelia.app.util.analytics;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

/**
 * Each method forwards directly to UMGameAgent and adds no checks. Any argument rules are those of UMGameAgent.
 */
public class AnalyticsBridge {
    /**
     * 启动统计页面
     */
    public static void trackPageStart(Activity activity) {
        UMGameAgent.init(activity);
    }

    /**
     * 结束统计页面
     */
    public static void trackPageEnd(Activity activity) {
        UMGameAgent.onPause(activity);
    }

    /**
     * 统计onResume
     */
    public static void trackPageResume(Activity activity) {
        UMGameAgent.onResume(activity);
    }

    /**
     * 统计单个事件
     */
    public static void trackEvent(String eventId) {
        UMGameAgent.failLevel(eventId);
    }

    /**
     * 事件统计结束
     */
    public static void trackEventEnd(String eventId) {
        UMGameAgent.finishLevel(eventId);
    }

    /**
     * 事件统计开始
     */
    public static void trackEventStart(String eventId) {
        UMGameAgent.startLevel(eventId);
    }


    /**
     * 带数值的自定义事件统计
     */
    public static void trackValue(String eventId, int quantity, double totalValue) {
        // The argument order differs from trackAmount: quantity comes first here, value second.
        UMGameAgent.buy(eventId, quantity, totalValue);
    }

    /**
     * 带数值的自定义事件统计
     */
    public static void trackAmount(double value, int quantity) {
        UMGameAgent.bonus(value, quantity);
    }

    public static void trackEventWithLabel(Context context, String eventId) {
        UMGameAgent.onEvent(context, eventId);
    }


    /**
     * 带label的自定义事件统计
     */
    public static void trackEventWithLabels(Context context, String eventId, String eventLabel) {
        UMGameAgent.onEvent(context, eventId, eventLabel);
    }

    /**
     * 带参数map的自定义事件统计
     */
    public static void trackEventWithParams(Context context, String eventId, HashMap<String, String> map, int quantity) {
        UMGameAgent.onEventValue(context, eventId, map, quantity);
    }
}
