/*
 * A dialog that registers an account, resets a password or binds a phone number, chosen by the
 * "status" argument (0, 1, 2). Asking for a code checks the digits, loads the SMS country rules
 * once if they are not cached, checks the phone against the rule for countryCode, requests the SMS
 * and then starts a 60 second resend countdown. Submitting checks all fields and sends the code to
 * SMSSDK. Its success callback passes the phone to submitToServer, which calls the
 * AccountPresenter method for the mode. The AccountView callbacks then close the dialog with
 * result 1, or show a message. SMS events come through one handler, registered in
 * onActivityCreated and removed in onDestroy, and are posted to the UI thread.
 */
package com.teldelia.app.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.teldelia.app.presenter.AccountPresenter;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.view.AccountView;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.SubmitResponse;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.ui.views.KlineTextView;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.InputValidator;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.ShNative;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交手机号
 */
public class SubmitPhoneNumberDialog extends BaseDialogFragment implements AccountView {
    @Bind(R.id.phone_et)
    EditText mEtPhone;
    @Bind(R.id.password_et)
    EditText mEtPsw;
    @Bind(R.id.message_verification_et)
    EditText mEtVerification;
    @Bind(R.id.get_verification_ktv)
    KlineTextView mKtvGetVerification;
    @Bind(R.id.submit_ktv)
    KlineTextView mKtvSubmit;
    /**
     * 当前模式: 0 注册, 1 重置密码, 2 绑定
     */
    private int mode;
    /**
     * Maps a zone without a leading "+" to a phone regex; stays null until the first
     * supported-countries result adds a usable entry.
     */
    private HashMap<String, String> countryRules;//验证的地区
    /**
     * No shown code reassigns this; requests use it as it is, while submit and isValidPhone strip
     * a leading "+".
     */
    private String countryCode = "86";//验证地区为大陆
    /**
     * 禁止重复发送验证码
     */
    private ResendCountDownTimer countDownTimer;
    /**
     * Doubles as the remaining seconds and an idle flag: 60 means no countdown is running; onTick
     * lowers it and onFinish sets it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Together these give a timer of 60 * 1000 = 60000 ms that ticks once a second.
     */
    private int tickIntervalMillis = 1000;
    /**
     * 验证码回调事件
     */
    private EventHandler smsEventHandler;
    /**
     * Phone saved at submit time; submitToServer falls back to it when the SMS success data
     * carries no phone.
     */
    private String pendingPhone;

    /**
     * @param status 当前模式
     */
    public static SubmitPhoneNumberDialog newInstance(int status) {
        SubmitPhoneNumberDialog dialog = new SubmitPhoneNumberDialog();
        Bundle args = new Bundle();
        // Keeping the mode in the arguments lets it survive fragment recreation; onCreate reads it
        // back, so the dialog must be built here or getArguments() is null.
        args.putInt("status", status);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt("status");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //短信sdk
        SMSSDK.initSDK(getActivity(), ShNative.getPrimaryKey(), ShNative.getSecondaryKey());
        registerSmsCallback();
        setupViews();
    }

    private void setupViews() {
        String title = "";
        String submitButton = "";
        // A mode outside 0–2 leaves the title and button text empty.
        switch (mode) {
            case 0:
                title = ViewUtil.getString(R.string.game_register);
                submitButton = ViewUtil.getString(R.string.register);
                break;
            case 1:
                title = ViewUtil.getString(R.string.reset_psw);
                submitButton = ViewUtil.getString(R.string.reset_psw);
                break;
            case 2:
                title = ViewUtil.getString(R.string.binding_phone_num);
                submitButton = ViewUtil.getString(R.string.binding);
                break;
        }
        setTitle(title);
        mKtvSubmit.setText(submitButton);
        //保持输入框获取焦点
        mEtPhone.requestFocus();
        //绑定软键盘动作键
        bindEditorActionListener();
    }

    /**
     * 绑定软键盘动作键:在验证码输入框上点击软键盘的动作键时,执行提交的动作
     */
    private void bindEditorActionListener() {
        mEtVerification.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware Enter comes as key down and key up: only the down submits.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The network check is done only on this path; a submit-button click goes straight
                // to onSubmitClick.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    //执行提交
                    onSubmitClick();
                } else {
                    showToast(R.string.network_error_and_retry);
                }
                // Returning true consumes every action, so the keyboard's default handling never
                // runs.
                return true;
            }
        });
    }

    @OnClick(R.id.get_verification_ktv)
    public void onGetVerificationCodeClick() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
        } else {
            //1.验证手机号
            if (InputValidator.validateInputs(true, mEtPhone)) {
                return;
            }
            String phone = InputValidator.getText(mEtPhone);
            // Only digits pass, e.g. "138 0000" fails on the space.
            if (!phone.matches("\\d*")) {
                showToast(R.string.phone_num_is_validated);
                return;
            }
            //2.显示加载框
            showLoading(R.string.getting_verification);
            //3.获取验证码,必要时先获取服务器支持的国家和地区
            requestVerificationCode(phone);
        }
    }

    @OnClick(R.id.submit_ktv)
    public void onSubmitClick() {
        //1.检查输入框
        if (InputValidator.validateInputs(true, mEtPhone, mEtPsw, mEtVerification)) {
            return;
        }
        String phone = InputValidator.getText(mEtPhone);
        if (!phone.matches("\\d*")) {
            showToast(R.string.phone_num_is_validated);
            return;
        }
        int textLength = InputValidator.getText(mEtPsw).length();
        // Length 6 to 16 inclusive: 5 characters are refused, 16 are accepted.
        if (textLength < 6 || textLength > 16) {
            showToast(R.string.pls_input_psw_length);
            return;
        }
        if (mEtVerification.getText().toString().length() == 0) {
            showMessage("请输入验证码");
            return;
        }
        //2.读取验证码
        String verificationCode = InputValidator.getText(mEtVerification);
        //3.提交
        pendingPhone = phone;
        // E.g. "+86" becomes "86"; the default "86" is unchanged.
        String zone = countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;
        switch (mode) {
            case 0:
                showLoading(R.string.registering);
                break;
            case 1:
                showLoading(R.string.resetting_passwording);
                break;
            case 2:
                showLoading(R.string.binding_submit);
                break;
        }
        // The result comes back through smsEventHandler; the loading view stays up through the
        // server call until an AccountView callback or an SMS error hides it.
        SMSSDK.submitVerificationCode(zone, phone, verificationCode);
    }

    private void registerSmsCallback() {
        // Each branch posts its work to the UI thread because it touches views; when getActivity()
        // is null the fragment is detached and the event is dropped.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //已成功发送短信
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 发送验证码成功
                                    hideLoading();
                                    onSmsCodeSent(data);
                                }
                            });
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //验证通过
                        if (getActivity() != null) {
                            // Loading is not hidden here: it stays up while the server request
                            // made by parseAndSubmit runs.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 验证成功
                                    parseAndSubmit(data);
                                }
                            });
                        }
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        // 服务器支持的国家列表
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After caching the rules, this reads the phone again from the
                                    // field, with all whitespace removed, and requests the code
                                    // the click could not send.
                                    cacheCountryRules((ArrayList<HashMap<String, Object>>) data);
                                    String phone = mEtPhone.getText().toString().trim().replaceAll("\\s*", "");
                                    if (isValidPhone(phone, countryCode)) {
                                        SMSSDK.getVerificationCode(countryCode, phone.trim());
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Any result other than RESULT_COMPLETE is treated as an error, whatever the
                    // event, and data is read as a Throwable.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                handleSmsError(data);
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    private void requestVerificationCode(String phone) {
        // On the first click, or while no usable rule is cached, this only fetches the countries;
        // the code itself is requested in the EVENT_GET_SUPPORTED_COUNTRIES callback.
        if (countryRules == null || countryRules.size() <= 0) {
            SMSSDK.getSupportedCountries();
        } else {
            if (isValidPhone(phone, countryCode)) {
                SMSSDK.getVerificationCode(countryCode, phone.trim());
            }
        }
    }

    private void submitToServer(String phone) {
        // An empty phone from the SMS data is replaced by the number captured in onSubmitClick.
        if (StringUtil.isEmptyOrNull(phone)) {
            phone = pendingPhone;
        }
        String psw = InputValidator.getText(mEtPsw);
        // The password sent to the presenter is the result of ShNative.decodeValue in upper case,
        // not the typed text.
        psw = ShNative.decodeValue(psw).toUpperCase();
        String deviceCode = DeviceUtil.getDeviceId(getContext());
        switch (mode) {
            case 0:
                accountPresenter.register(phone, psw, deviceCode);
                break;
            case 1:
                accountPresenter.resetPassword(phone, psw, deviceCode);
                break;
            case 2:
                // Binding also sends the current user id from AppPrefs.
                accountPresenter.bindAccount(phone, psw, deviceCode, AppPrefs.getPrefs().getCurrentUserId());
                break;
        }
    }

    /**
     * Reads the error message as JSON: a non-empty "detail" is shown as it is, otherwise three
     * status values map to fixed texts and any other status shows nothing. Data that is not a
     * Throwable, or a message that is not JSON, ends in the catch, which shows the exception text.
     */
    private void handleSmsError(Object data) {
        try {
            ((Throwable) data).printStackTrace();
            String message = ((Throwable) data).getMessage();
            if (TextUtils.isEmpty(message)) {
                showMessage("短信验证码通信错误");
            } else {
                JSONObject object = new JSONObject(message);
                // 错误描述
                String detail = object.optString("detail");
                if (TextUtils.isEmpty(detail)) {
                    String status = object.optString("status");
                    if ("468".equals(status)) {
                        showMessage("验证码错误");
                    } else if ("467".equals(status)) {
                        showMessage("请求校验验证码频繁");
                    } else if ("457".equals(status)) {
                        showMessage("手机号码格式错误");
                    }
                } else {
                    showMessage(detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(e.toString());
        }
    }

    private void cacheCountryRules(ArrayList<HashMap<String, Object>> countries) {
        // Entries without a zone or rule are skipped; a later entry with the same zone replaces
        // the earlier rule.
        for (HashMap<String, Object> country : countries) {
            String code = (String) country.get("zone");
            String rule = (String) country.get("rule");
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(rule)) {
                continue;
            }
            // Created lazily, so a list with no usable entries leaves the map null and the next
            // click fetches the countries again.
            if (countryRules == null) {
                countryRules = new HashMap<String, String>();
            }
            countryRules.put(code, rule);
        }
    }

    /**
     * On failure this hides the loading view and shows a toast itself, so callers just skip the
     * request. E.g. an empty phone gives pls_input_phone_num_hint, and a number the zone's rule
     * rejects gives pls_input_right_phone_num.
     */
    private boolean isValidPhone(String phone, String zone) {
        boolean ok = true;
        zone = zone.startsWith("+") ? zone.substring(1) : zone;
        if (StringUtil.isEmptyOrNull(phone)) {
            hideLoading();
            showToast(R.string.pls_input_phone_num_hint);
            ok = false;
        } else {
            String rule = countryRules.get(zone);
            Pattern p = Pattern.compile(rule);
            Matcher m = p.matcher(phone);
            // matches() needs the whole number to fit the rule, not just part of it.
            boolean isPhone = m.matches();
            if (!isPhone) {
                hideLoading();
                showToast(R.string.pls_input_right_phone_num);
                ok = false;
            }
        }
        return ok;
    }

    private void onSmsCodeSent(Object data) {
        // 成功发送验证码之后开始倒计时
        showToast(R.string.verification_has_been_sent);
        startCountdown();
    }

    private void startCountdown() {
        // The first sent code creates and starts the timer; later sends restart it only when
        // countdownSeconds is back at 60, so a send during a running countdown does not reset it.
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(countdownSeconds * tickIntervalMillis, tickIntervalMillis);
            countDownTimer.start();
        } else if (countdownSeconds == 60) {
            // 判断只有60的时候重新开始计时
            countDownTimer.start();
        }
    }


    /**
     * Assigned in createPresenter; submitToServer uses it for every mode.
     */
    private AccountPresenter accountPresenter;

    @Override
    public void showLogin(LoginResponse data) {
        hideLoading();
        // Every success path sets result code 1 before dismissing; failures keep the dialog open.
        setResultCode(1);
        dismiss();
    }

    @Override
    public void showLoginFailure(LoginResponse data) {
        hideLoading();
        String msg;
        // With no server message the text falls back to a fixed prefix plus the status code, e.g.
        // status 500 gives "注册失败500".
        if (data != null && !TextUtils.isEmpty(data.getMsg())) {
            msg = data.getMsg();
        } else {
            msg = "注册失败";
            if (data != null) {
                msg += data.getStatusCode();
            }
        }
        showMessage(msg);
    }

    @Override
    public void showResetPassword(LoginResponse data) {
        hideLoading();
        setResultCode(1);
        dismiss();
    }

    @Override
    public void showResetPasswordFailure(LoginResponse data) {
        hideLoading();
        String msg;
        if (data != null && !TextUtils.isEmpty(data.getMsg())) {
            msg = data.getMsg();
        } else {
            msg = "重置密码失败";
            if (data != null) {
                msg += data.getStatusCode();
            }
        }
        showMessage(msg);
    }

    /**
     * 成功绑定手机
     */
    @Override
    public void showSubmit(SubmitResponse data) {
        hideLoading();
        User user = UserSession.getInstance().getUser();
        // The cached user is marked as bound and written back to the session before the dialog
        // closes.
        user.is_bind_phone = true;
        UserSession.getInstance().setUser(user);
        AnalyticsBridge.trackEvent(getActivity(), "toBindPhoneSuccess");
        setResultCode(1);
        dismiss();
    }

    @Override
    public void showSubmitFailure(SubmitResponse data) {
        hideLoading();
        String msg;
        if (data != null && !TextUtils.isEmpty(data.getMsg())) {
            msg = data.getMsg();
        } else {
            msg = "绑定失败";
            if (data != null) {
                msg += data.getStatusCode();
            }
        }
        showMessage(msg);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The reference is kept so the dialog can call the account methods directly without
        // casting the base presenter.
        accountPresenter = new AccountPresenter();
        return accountPresenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the base dialog places the returned view itself.
        return inflater.inflate(R.layout.dialog_submit, container, false);
    }

    private void parseAndSubmit(Object data) {
        // Map-style text such as {phone=13800000000, country=86} becomes {phone:13800000000,
        // country:86}, which the lenient JSONObject parser reads.
        String result = data.toString().replaceAll("=", ":");
        String phone = "";
        try {
            JSONObject object = new JSONObject(result);
            // A missing "phone" passes an empty string, which submitToServer replaces with
            // pendingPhone. On a parse error nothing is submitted.
            submitToServer(object.has("phone") ? object.getString("phone") : phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信验证码
     */
    private class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The shared counter drops on each tick, e.g. 60 to 59 on the first tick, and the
            // button stays disabled with the remaining seconds shown.
            countdownSeconds--;
            String str = ViewUtil.getString(R.string.resend_verification_after);
            str = String.format(str, countdownSeconds);
            mKtvGetVerification.setText(Html.fromHtml(str));
            mKtvGetVerification.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Resetting to 60 both restores the idle state and allows startCountdown to restart
            // the timer on the next sent code.
            mKtvGetVerification.setText(ViewUtil.getString(R.string.resend_verification));
            mKtvGetVerification.setEnabled(true);
            countdownSeconds = 60;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and removing the handler stop ticks and SMS events from reaching
        // the views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //注销短信回调
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }
}
