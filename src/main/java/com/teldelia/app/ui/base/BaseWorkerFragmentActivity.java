/*
 * Gives each activity a background thread and standard loading, reload and alert dialogs. onCreate
 * starts a HandlerThread named after the class, and WorkerHandler passes each message queued on it
 * to dispatchWorkerMessage, which subclasses implement. The worker send and remove methods do
 * nothing when no handler exists. showLoadingView, showContentView and showReloadView combine
 * main-view visibility with the loading and reload dialogs. onDestroy quits the worker looper and
 * closes those dialogs.
 */
package com.teldelia.app.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.teldelia.app.ui.dialog.CommonAlertDialog;
import com.teldelia.app.ui.dialog.LoadingDialog;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.kline.R;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

    /**
     * Null when workerEnabled was false at onCreate. Every worker send then does nothing.
     */
    protected WorkerHandler workerHandler;

    private boolean workerEnabled = true;

    /**
     * Set by setMainView or found by the id main_view, whichever happens first; findMainView only
     * fills it while it is null.
     */
    private View mainView;

    private HandlerThread workerThread;

    private LoadingDialog loadingDialog;

    private CommonAlertDialog reloadDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.workerEnabled) {
            // The class name in the thread name tells the worker threads of different screens
            // apart.
            this.workerThread = new HandlerThread("activty_worker:" + getClass().getSimpleName());
            this.workerThread.start();
            this.workerHandler = new WorkerHandler(this.workerThread.getLooper());
        }
    }

    /**
     * Called after setContentView, so the main_view lookup sees the new content.
     */
    public void onContentChanged() {
        super.onContentChanged();
        findMainView();
    }

    private void findMainView() {
        if (this.mainView == null)
            this.mainView = findViewByIdCached(R.id.main_view);
    }

    public void sendWorkerMessage(int what, Object obj) {
        if (this.workerHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            this.workerHandler.sendMessage(msg);
        }
    }

    public void postWorkerMessageDelayed(Message msg, int delayMillis) {
        if (this.workerHandler != null)
            this.workerHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendWorkerEmptyMessage(int what) {
        if (this.workerHandler != null)
            this.workerHandler.sendEmptyMessage(what);
    }

    public void sendWorkerEmptyMessageDelayed(int what, long delayMillis) {
        if (this.workerHandler != null)
            this.workerHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeWorkerMessages(int what) {
        if (this.workerHandler != null)
            this.workerHandler.removeMessages(what);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Quitting drops pending worker messages; a message already being handled runs to its end.
        // Later sends are not delivered.
        if ((this.workerHandler != null) && (this.workerHandler.getLooper() != null)) {
            this.workerHandler.getLooper().quit();
        }
        // Closes the dialogs with the activity, so none outlives its window.
        hideLoading();
        if (this.reloadDialog != null) {
            this.reloadDialog.dismiss();
        }
    }

    protected abstract void dispatchWorkerMessage(Message msg);

    /**
     * No effect when no main view was set or found.
     */
    protected void setMainViewVisibility(int visibility) {
        if (this.mainView != null)
            this.mainView.setVisibility(visibility);
    }

    protected void updateLoadingState(int visibility) {
        // Takes View visibility constants: VISIBLE shows, anything else such as GONE hides.
        if (visibility == View.VISIBLE)
            showLoading(R.string.loading);
        else
            hideLoading();
    }

    /**
     * Uses the same convention as updateLoadingState: VISIBLE shows the reload dialog, and any
     * other value hides it.
     */
    protected void updateReloadState(int visibility) {
        if (visibility == View.VISIBLE)
            showReloadDialog();
        else
            hideReloadDialog();
    }

    protected void setMainView(View mainView) {
        this.mainView = mainView;
    }

    protected void showLoadingView() {
        updateLoadingState(View.VISIBLE);
        updateReloadState(View.GONE);
    }

    public void showContentView() {
        setMainViewVisibility(View.VISIBLE);
        updateLoadingState(View.GONE);
        updateReloadState(View.GONE);
    }

    /**
     * Leaves the main view's visibility as it is.
     */
    protected void showReloadView() {
        updateLoadingState(View.GONE);
        showReloadDialog();
    }

    /**
     * The dialog is built once and reused. Later calls only show it again if it is hidden. Its
     * first listener finishes the activity, and its second calls onReloadRequested.
     */
    private void showReloadDialog() {
        if (reloadDialog == null) {
            reloadDialog = DialogUtil.showThreeFieldDialog(this, AppResources.getString(R.string.reload_tip), null, "取消",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onReloadRequested();
                        }
                    });
        } else if (!reloadDialog.isShowing()) {
            reloadDialog.show();
        }
    }

    /**
     * hide keeps the instance, so showReloadDialog can show it again.
     */
    private void hideReloadDialog() {
        if (this.reloadDialog != null) {
            this.reloadDialog.hide();
        }
    }

    /**
     * Closes the loading and reload dialogs first, so the alert is not stacked on them.
     */
    protected void showMessageDialog(String errorMessage) {
        updateLoadingState(View.GONE);
        updateReloadState(View.GONE);
        showAlertDialog(errorMessage);
    }

    protected void showErrorResId(int errorMessageResId) {
        updateLoadingState(View.GONE);
        updateReloadState(View.GONE);
        showAlertDialog(AppResources.getString(errorMessageResId));
    }

    private void showAlertDialog(String message) {
        DialogUtil.showAlertDialog(this, null, message, null, false);
    }

    /**
     * Does nothing by default. A subclass restarts its loading here when the reload button is
     * pressed.
     */
    protected void onReloadRequested() {
    }

    /**
     * One dialog is reused, and each call resets its cancelable flag and message before showing
     * it.
     */
    public void showLoadingDialog(int messageResId, boolean cancelable) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setMessageResId(messageResId);
        this.loadingDialog.show();
    }

    public void showLoading(int messageResId) {
        showLoadingDialog(messageResId, false);
    }

    public void hideLoading() {
        if (this.loadingDialog != null)
            this.loadingDialog.cancel();
    }


    /**
     * Runs on the worker looper, so dispatchWorkerMessage must not touch views, which Android
     * allows only on the main thread; results go back through the main-thread send methods.
     */
    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWorkerFragmentActivity.this.dispatchWorkerMessage(msg);
        }
    }
}
