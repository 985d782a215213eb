package com.teldelia.app.util.analytics;

import android.app.Activity;
import android.content.Context;

import com.e.b.h.a_2;

import java.util.HashMap;

/**
 * Each method forwards directly to a_2 and adds no checks. Any argument rules are those of a_2.
 */
public class AnalyticsBridge {
    /**
     * 启动统计页面
     */
    public static void trackPageStart(Activity activity) {
        a_2.c(activity);
    }

    /**
     * 结束统计页面
     */
    public static void trackPageEnd(Activity activity) {
        a_2.b(activity);
    }

    /**
     * 统计onResume
     */
    public static void trackPageResume(Activity activity) {
        a_2.a(activity);
    }

    /**
     * 统计单个事件
     */
    public static void trackEvent(String eventId) {
        a_2.a(eventId);
    }

    /**
     * 事件统计结束
     */
    public static void trackEventEnd(String eventId) {
        a_2.b(eventId);
    }

    /**
     * 事件统计开始
     */
    public static void trackEventStart(String eventId) {
        a_2.c(eventId);
    }


    /**
     * 带数值的自定义事件统计
     */
    public static void trackValue(String eventId, int quantity, double totalValue) {
        // The argument order differs from trackAmount: quantity comes first here, value second.
        a_2.a(eventId, quantity, totalValue);
    }

    /**
     * 带数值的自定义事件统计
     */
    public static void trackAmount(double value, int quantity) {
        a_2.a(value, quantity);
    }

    public static void trackEventWithLabel(Context context, String eventId) {
        a_2.a(context, eventId);
    }


    /**
     * 带label的自定义事件统计
     */
    public static void trackEventWithLabels(Context context, String eventId, String eventLabel) {
        a_2.a(context, eventId, eventLabel);
    }

    /**
     * 带参数map的自定义事件统计
     */
    public static void trackEventWithParams(Context context, String eventId, HashMap<String, String> map, int quantity) {
        a_2.a(context, eventId, map, quantity);
    }
}
