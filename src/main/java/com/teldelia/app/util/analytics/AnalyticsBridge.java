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
     * 关卡失败
     */
    public static void trackLevelFail(String level) {
        UMGameAgent.failLevel(level);
    }

    /**
     * 关卡结束
     */
    public static void trackLevelFinish(String level) {
        UMGameAgent.finishLevel(level);
    }

    /**
     * 关卡开始
     */
    public static void trackLevelStart(String level) {
        UMGameAgent.startLevel(level);
    }


    /**
     * 购买道具
     */
    public static void trackPurchase(String item, int quantity, double totalValue) {
        // The argument order differs from trackBonus: quantity comes first here, value second.
        UMGameAgent.buy(item, quantity, totalValue);
    }

    /**
     * 奖励金币
     */
    public static void trackBonus(double value, int quantity) {
        UMGameAgent.bonus(value, quantity);
    }

    public static void trackEvent(Context context, String eventId) {
        UMGameAgent.onEvent(context, eventId);
    }


    /**
     * 带label的自定义事件统计
     */
    public static void trackEvent(Context context, String eventId, String eventLabel) {
        UMGameAgent.onEvent(context, eventId, eventLabel);
    }

    /**
     * 带参数map的自定义事件统计
     */
    public static void trackEventWithParams(Context context, String eventId, HashMap<String, String> map, int quantity) {
        UMGameAgent.onEventValue(context, eventId, map, quantity);
    }
}
