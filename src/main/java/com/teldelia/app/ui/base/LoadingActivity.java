/*
 * Screen base that ties a RetrofitPresenter to the LoadingView callbacks. onCreate checks the
 * presenter type built by BaseActivity, onStart and retryLoad both call refresh, and the view
 * callbacks map presenter states to a loading indicator, a reload prompt or a message dialog. Any
 * subclass must create a RetrofitPresenter.
 */
package com.teldelia.app.ui.base;

import android.os.Bundle;
import android.view.View;

import com.teldelia.app.presenter.RetrofitPresenter;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.view.LoadingView;
import com.teldelia.kline.R;

/**
 * Base for screens whose presenter is a RetrofitPresenter; it loads each time the screen starts,
 * unless the presenter is already loaded or loading.
 */
public abstract class LoadingActivity extends BaseActivity implements LoadingView {
    private RetrofitPresenter loadingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter was created inside super.onCreate; any other type, null included, throws.
        if (presenter instanceof RetrofitPresenter) {
            // Cached once, so onStart and retryLoad need no cast.
            loadingPresenter = (RetrofitPresenter) presenter;
        } else {
            throw new IllegalArgumentException("LoadingActivity must use a LoadingPresenter");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen.
        loadingPresenter.refresh();
    }

    @Override
    public void showEmpty() {
        // An empty state shows the loading indicator, not an empty message.
        showLoading(R.string.loading);
    }

    @Override
    public void showContent() {
        hideLoading();
    }

    @Override
    public void showNetworkError() {
        // Hides loading and asks whether to reload; confirming calls retryLoad.
        hideLoading();
        DialogUtil.showConfirmDialog(this, getString(R.string.reload_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    @Override
    public void showToast(String message) {
        // The argument is shown as the message text.
        hideLoading();
        // Hiding first keeps the spinner from covering the dialog.
        showMessageDialog(message);
    }

    @Override
    public String getRequestId() {
        // The id is the text of the no_data string resource, read fresh on each call.
        return getString(R.string.no_data);
    }

    public void retryLoad() {
        // Same call as onStart, so a retry follows the same loaded-or-loading rule.
        loadingPresenter.refresh();
    }
}
