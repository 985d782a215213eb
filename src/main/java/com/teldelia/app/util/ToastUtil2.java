package com.teldelia.app.util;

import android.content.Context;

import com.teldelia.kline.R;

/**
 * showToast* appear at the bottom, showNotice* in the center; overloads without a time pass 2.
 */
public class ToastUtil2 {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, 2);
	}

	public static void showToastResource(Context context, int msgId) {
		showToastResource(context, msgId, 2);
	}

	// 显示在底部
	public static void showToast(Context context, String msg, int time) {
		ToastUtil.showBottom(context, msg, time);
	}

	public static void showToastResource(Context context, int msgId, int time) {
		String msg = ViewUtil.getString4(msgId);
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
		ToastUtil.showCenter(context, msg, time);
	}

	public static void showNoticeResource(Context context, int msgId, int time) {
		String msg = ViewUtil.getString4(msgId);
		showNotice(context, msg, time);
	}

	/**
	 * Network errors use the centered notice, not the bottom toast.
	 */
	public static void showNetworkError(Context context) {
		showNoticeResource(context, R.string.network_error);
	}
}
