/*
 * Starts the payment activity inside the app's own package with a charge string, then turns the
 * result Intent it sends back into one call on a PayCallback. Calls to startWechatPay are paired
 * with parsePayResult: the result comes back through the calling Activity's onActivityResult with
 * the same request code, and its Intent is what gets passed in.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class PayUtils {
    public static void startWechatPay(Activity activity, String chargeObj, int requestCode) {
        Intent intent = new Intent();
        String packageName = activity.getPackageName();
        // The component is built from the running app's package. For example, package "a.b" gives
        // "a.b.wxapi.WXPayEntryActivity"; if that activity is not declared, startActivityForResult
        // throws ActivityNotFoundException.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        // The charge string travels under this extra key, so the started activity must read the
        // same key.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeObj);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the pay result in {@code data} to the callback; returns true only on success.
     */
    public static boolean parsePayResult(Intent data, PayCallback c) {
        if (data != null) {
            // A non-null data Intent must carry extras, because getExtras() is dereferenced
            // without a check.
            String result = data.getExtras().getString("pay_result");
            // Matching ignores case. A missing or unrecognized result value runs no callback and
            // returns false.
            if ("success".equalsIgnoreCase(result)) {
                if (c != null) {
                    c.onPaySuccess();
                }
                return true;
            } else if ("fail".equalsIgnoreCase(result)) {
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if (c != null) {
                    c.onPayFail(errorMsg, extraMsg);
                }
            } else if ("cancel".equalsIgnoreCase(result)) {
                if (c != null) {
                    c.onPayCancel();
                }
            } else if ("invalid".equalsIgnoreCase(result)) {
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if (c != null) {
                    c.onPayInvalid(errorMsg, extraMsg);
                }
            }
        }
        // Fail, cancel, invalid, unknown results and null data all return false, so only the
        // callback tells them apart.
        return false;
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayCancel();

        void onPayFail(String errorMsg, String extraMsg);

        void onPayInvalid(String errorMsg, String extraMsg);
    }
}
