/*
 * Base for dialog fragments whose content is loaded by a RetrofitPresenter and shown through the
 * LoadingView callbacks. In onActivityCreated the presenter is taken from obtainPresenter, and it
 * must be a RetrofitPresenter. The presenter is refreshed every time the dialog is shown. When the
 * view is destroyed its loaded and loading flags are cleared, and onDestroy then calls onPrepare
 * on it. The callbacks turn load states into a loading indicator, a retry prompt or a message.
 */
package com.teldelia.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.RetrofitPresenter;
import com.teldelia.app.view.LoadingView;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.ui.listener.DebouncedClickListener;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.kline.R;

public abstract class LoadingDialogFragment extends BaseDialogFragment implements LoadingView {
  /**
   * Null until onActivityCreated, so the null checks below cover callbacks that arrive earlier.
   */
  private RetrofitPresenter loadingPresenter;


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ensurePresenter();
  }

  @Override
  public void onShow(DialogInterface dialog) {
    super.onShow(dialog);

    if (loadingPresenter != null) {
      loadingPresenter.refresh();
    }
  }

  /**
   * Throws IllegalArgumentException when obtainPresenter returns anything other than a
   * RetrofitPresenter. A null return fails the instanceof test, so it throws too.
   */
  private void ensurePresenter() {
    BasePresenter presenter = obtainPresenter();
    if (presenter instanceof RetrofitPresenter) {
      loadingPresenter = (RetrofitPresenter) presenter;
    } else {
      throw new IllegalArgumentException("LoadingDialogFragment must use a LoadingPresenter");
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (loadingPresenter != null) {
      loadingPresenter.setLoaded(false);
      loadingPresenter.setLoading(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loadingPresenter != null) {
      loadingPresenter.onPrepare();
    }
  }

  @Override
  public void showEmpty() {
    showLoading(R.string.loading);
  }

  @Override
  public void showContent() {
    hideLoading();
  }

  @Override
  public void showNetworkError() {
    hideLoading();
    // Confirming the prompt calls retryLoad, which refreshes the presenter and starts a new load.
    DialogUtil.showConfirmDialog(getActivity(), getActivity().getResources()
      .getString(R.string.reload_tip), new DebouncedClickListener() {
      @Override
      public void onViewClicked(int viewId) {
        retryLoad();
      }
    });
  }

  @Override
  public void showToast(String message) {
    hideLoading();
    showMessage(message);
  }

  @Override
  public String getRequestId() {
    return AppResources.getString(R.string.no_data);
  }

  public void retryLoad() {
    if (loadingPresenter != null) {
      loadingPresenter.refresh();
    }
  }
}
