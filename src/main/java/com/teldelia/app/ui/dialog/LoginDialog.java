/*
 * Phone-and-password login dialog that validates input locally and passes the phone number, a
 * transformed password and the device id to a LoginPresenter. The password field's keyboard action
 * submits the same way as the login view. The forgot-password and register views dismiss it and
 * open a SubmitPhoneNumberDialog with argument 1 or 0. The LoginResultView callbacks close it with
 * result code 1 on success, or show a toast built from the response on failure.
 */
package com.teldelia.app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.LoginPresenter;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.ui.views.KlineTextView;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.InputValidator;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.ShNative;
import com.teldelia.app.view.LoginResultView;
import com.teldelia.kline.R;

public class LoginDialog extends BaseDialogFragment implements LoginResultView {


    private LoginPresenter presenter;

    @Bind(R.id.phone_et)
    EditText mEtPhoneNum;
    @Bind(R.id.password_et)
    EditText mEtPswLogin;
    @Bind(R.id.login_ktv)
    KlineTextView  mKtvLogin;

    public static LoginDialog newInstance() {
        return new LoginDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new LoginPresenter();
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.k_line_fight_account);
        // Focus starts on the phone field, the first one to fill.
        mEtPhoneNum.requestFocus();
        mEtPswLogin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes as key down and key up: only the down submits.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    onLoginClick();
                }
                // Returns true to consume the action even for key-up events that submit nothing.
                return true;
            }
        });
    }

    @OnClick(R.id.forgot_psw_tv)
    public void onForgetPasswordClick() {
        dismiss();
        // Forgot-password passes 1 and register passes 0 to the same dialog; in both the host must
        // be a BaseActivity for the cast.
        SubmitPhoneNumberDialog.newInstance(1).showInActivity((BaseActivity) getActivity());
    }

    @OnClick(R.id.regitster_tv)
    public void onRegisterClick() {
        dismiss();
        SubmitPhoneNumberDialog.newInstance(0).showInActivity((BaseActivity) getActivity());
    }

    @OnClick(R.id.login_ktv)
    public void onLoginClick() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
        } else {
            String phoneNum = InputValidator.getText(mEtPhoneNum);
            // The phone number is checked only for emptiness; no format check happens before the
            // request.
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(R.string.phone_num_is_validated);
            } else {
                String pwd = InputValidator.getText(mEtPswLogin);
                int len = pwd.length();
                // Both bounds are inclusive: 6 to 16 characters pass, while 5 or 17 show the
                // length toast.
                if (len < 6 || len > 16) {
                    showToast(R.string.pls_input_psw_length);
                } else {
                    // The password is not sent as typed. It goes through ShNative.decodeValue and is
                    // upper-cased first.
                    String encryption = ShNative.decodeValue(pwd).toUpperCase();
                    String deviceId = DeviceUtil.getDeviceId(getActivity());
                    presenter.login(phoneNum, encryption, deviceId);
                }
            }
        }
    }

    @Override
    public void showLogin(LoginResponse response) {
        setResultCode(1);
        dismiss();
    }

    @Override
    public void showLoginFailure(LoginResponse response) {
        // The same fallback as the quick-register error: the server message if present, else the
        // fixed text plus the status code, or the fixed text alone for a null response.
        String msg = "登录失败..";
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            msg = response.getMsg();
        } else if(response != null) {
            msg = msg + response.getStatusCode();
        }
        showTextToast(msg);
    }
}
