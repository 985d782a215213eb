/*
 * Welcome dialog with its close view hidden that ignores outside touches, offering quick
 * registration keyed on the device id or a switch to the phone-and-password login dialog. Quick
 * start checks connectivity, then asks the QuickRegisterPresenter to register. The AuthView
 * callbacks handle the outcome: showLogin records result code 1, dismisses and logs an analytics
 * event, and showResult shows a toast.
 */
package com.teldelia.app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.QuickRegisterPresenter;
import com.teldelia.app.view.AuthView;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

public class AccountWelcomeDialog extends BaseDialogFragment implements AuthView {

    @Bind(R.id.dlg_close_iv)
    View mCloseView;
    private QuickRegisterPresenter presenter;

    public static AccountWelcomeDialog newInstance() {
        return new AccountWelcomeDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field as the concrete type so the click handler can call quickRegister; the
        // base class receives the same instance.
        presenter = new QuickRegisterPresenter();
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_account_entry, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.app_name);
        // With the close view gone and outside touches ignored (see onCreateDialog), the dialog is
        // meant to end through one of its two actions.
        mCloseView.setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle2);
        return dialog;
    }

    @OnClick(R.id.quick_game_ktv)
    public void onFastStartClick() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
        } else {
            String deviceId = DeviceUtil.getDeviceId(getActivity());
            presenter.quickRegister(deviceId);
        }
    }

    @OnClick(R.id.fight_account_ktv)
    public void onCreateAccountClick() {
        // Dismisses first, then opens LoginDialog in the same activity; the cast requires the host
        // to be a BaseActivity.
        dismiss();
        LoginDialog.newInstance().showInActivity((BaseActivity) getActivity());
    }

    @Override
    public void showLogin(LoginResponse response) {
        setResultCode(1);
        dismiss();
        // 快速注册 统计
        AnalyticsBridge.trackEvent(getActivity(), "toSignUpSuccess", "快速");
    }

    @Override
    public void showResult(HttpResponse response) {

        // A null response keeps the fixed text, a response without a message gets its status code
        // appended (status 500 gives the fixed text followed by 500), and otherwise the server's
        // message replaces it.
        String msg = "快速注册出现错误..";
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            msg = response.getMsg();
        } else if(response != null){
            msg = msg + response.getStatusCode();
        }
        showTextToast(msg);
    }
}
