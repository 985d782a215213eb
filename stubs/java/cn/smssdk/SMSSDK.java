/* Stand-in for cn.smssdk.SMSSDK of the MobTech SMS verification SDK (not served on Maven Central).
 * No SMS leaves this machine: getVerificationCode makes a fresh random code for the phone and
 * "sends" it by writing it to the log (tag SMSSDK) and to standard output; submitVerificationCode
 * accepts only that code, once. Results reach the registered handlers on the main looper. */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final String RULE_86 = "^1\\d{10}$";

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * The key and secret are ignored, unlike the SDK, which needs them to reach its server.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Only zone 86 is listed, unlike the SDK, which fetches from its server every zone it serves.
     */
    public static void getSupportedCountries() {
        ArrayList<HashMap<String, Object>> countries = new ArrayList<>();
        HashMap<String, Object> china = new HashMap<>();
        china.put("zone", "86");
        china.put("rule", RULE_86);
        countries.add(china);
        deliver(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, countries);
    }

    public static void getVerificationCode(String zone, String phone) {
        if (!"86".equals(zone) || phone == null || !phone.matches(RULE_86)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(457));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (sentCodes) {
            sentCodes.put(zone + phone, code);
        }
        String text = "verification code for +" + zone + " " + phone + ": " + code;
        Log.i(TAG, text);
        System.out.println(TAG + ": " + text);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        String sent;
        synchronized (sentCodes) {
            sent = sentCodes.get(zone + phone);
            if (sent != null && sent.equals(code)) {
                sentCodes.remove(zone + phone);
            }
        }
        if (sent == null || !sent.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", zone);
        data.put("phone", phone);
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** The SDK reports failures as a Throwable whose message is a JSON object with the status. */
    private static Throwable error(int status) {
        return new Throwable("{\"status\":" + status + "}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
