// Stand-in for the payment SDK's charge screen (see below); not a screen of the app.
package com.teldelia.kline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's charge screen, which the app reaches as
 * <package>.wxapi.WXPayEntryActivity. It reads the charge the app passes and answers at once,
 * in the SDK's result extras: "cancel" (nothing paid) by default, "invalid" for a charge that is
 * not a JSON object. Only a test sets another answer through {@link #payResult}.
 */
public class WXPayEntryActivity extends Activity {

    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        try {
            new JSONObject(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
            // Answers at once with the set result and opens no wallet app, unlike the payment SDK,
            // which reports what the user did there.
            data.putExtra("pay_result", payResult);
        } catch (JSONException | NullPointerException e) {
            data.putExtra("pay_result", "invalid");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", String.valueOf(e.getMessage()));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
