/*
 * Shows a sign-in reward dialog for an Award passed in through fragment arguments, with a
 * description that includes the award's coin amount. The get button calls CheckinPresenter with
 * the session user's uid. A successful check-in sets result code 2, stores today's formatted date
 * in AppPrefs, dismisses the dialog and shows a toast; a failed result only shows a toast.
 */
package com.teldelia.app.ui.dialog.game;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.CheckinPresenter;
import com.teldelia.app.view.CheckinView;
import com.teldelia.app.model.entity.Award;
import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.app.util.DateUtil;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.kline.R;

import java.util.Date;

public class SignRewardDialog extends BaseDialogFragment implements CheckinView {


    /**
     * param
     */
    private Award award;

    @Bind(R.id.reward_desc_tv)
    TextView mTvDescribe;


    private CheckinPresenter presenter;

    /**
     * The award is stored as a Serializable argument, so onCreate reads it back even when the
     * fragment is recreated.
     */
    public static SignRewardDialog newInstance(Award award) {
        SignRewardDialog frag = new SignRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("award", award);
        frag.setArguments(bundle);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because onActivityCreated dereferences
        // award.coin.
        award = (Award) this.getArguments().getSerializable("award");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.sign_reward);
        mTvDescribe.setText(String.format(ViewUtil.getString(R.string.sign_reward_des), award.coin));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window animations are set on the dialog the base class created, before the dialog is
        // returned for display.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle1);
        return dialog;
    }


    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~//
    // START ui related methods                                       //
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~//

    @OnClick(R.id.get_tv)
    public void onGetAwardClick() {
        // Without a connection only a toast is shown and no request is made.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
        } else {
            presenter.loadCheckin(UserSession.getInstance().getUser().uid);
        }
    }

    @Override
    public void showCheckin(CheckinResponse response) {

        // The result code is set before the dismiss below, so the result is in place when the
        // dialog closes.
        setResultCode(2);
        // save date
        AppPrefs.getPrefs().setSignRewardLatestDate(DateUtil.formatDate(new Date()));
        dismiss();
        showToast(R.string.get_reward_succeed);
    }

    @Override
    public void showResult(HttpResponse response) {

        // Every failure response shows the same sign-in error toast and leaves the dialog open for
        // another tap.
        showToast(R.string.error_sign);
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~//
    // END of the ui related methods                                  //
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~//

    @Override
    protected BasePresenter createPresenter() {
        // presenter is only assigned here, and onGetAwardClick relies on it.
        presenter = new CheckinPresenter();
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_sign_for_reward, container, false);
    }
}
