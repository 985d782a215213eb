/*
 * Hosts a subclass's content inside a shared frame layout and serves as the BaseView of a lazily
 * created presenter. Lifecycle order matters: onAttach captures the application context and the
 * host activity, and onCreateView obtains the presenter before it inflates the frame and the
 * content. It then binds the title and close views and reapplies any title stored earlier.
 * onDismiss hides the loading dialog and delivers a pending result code once. onDestroy tears the
 * presenter down and clears the flag so the next create cycle builds a fresh one.
 */
package com.teldelia.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.dialog.LoadingDialog;
import com.teldelia.app.util.ToastUtil;
import com.teldelia.app.view.BaseView;
import com.teldelia.kline.R;

/**
 * Dialog in the frame dlg_base_frame (title, close icon, content). The presenter made by
 * createPresenter gets this dialog as its view from onCreateView until onDestroy. A code set by
 * setResultCode reaches the host activity's onMessage when the dialog closes.
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView, DialogInterface.OnShowListener {

    /**
     * Filled by the generated binder, so it is package-private and stays null until onCreateView
     * has bound the root.
     */
    TextView mTitleView;

    /**
     * Kept so that a title set before the views exist is applied once onCreateView runs.
     */
    private CharSequence title;
    private View contentView;
    private BasePresenter presenter;
    /**
     * Tracked apart from presenter because createPresenter may return null, and a null result must
     * not trigger a second call.
     */
    private boolean presenterCreated;
    private int resultCode;
    /**
     * Null when the dialog is attached to an activity that is not a BaseActivity; no result
     * message is sent then.
     */
    private BaseActivity host;
    private Context appContext;
    private LoadingDialog loadingDialog;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * May return null when the dialog loads nothing.
     */
    protected abstract BasePresenter createPresenter();

    /**
     * Creates the presenter at most once per create cycle and attaches this dialog as its view, so
     * repeated calls return the same instance, or the same null.
     */
    public BasePresenter obtainPresenter() {
        if (!presenterCreated) {
            presenterCreated = true;
            presenter = createPresenter();
            if (presenter != null) {
                presenter.setView(this);
            }
        }
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame layout draws its own title, so the window title is removed and the
        // AccountDialog style is applied.
        setStyle(STYLE_NO_TITLE, R.style.AccountDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Routes the dialog's show event to onShow, which subclasses can override.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before createContentView, so a subclass can already reach its presenter while
        // building content.
        obtainPresenter();
        View root = inflater.inflate(R.layout.dlg_base_frame, container, false);
        // The subclass content is inflated against the dlg_container group for layout parameters
        // and added to it only when non-null.
        ViewGroup frame = (ViewGroup) root.findViewById(R.id.dlg_container);
        contentView = createContentView(inflater, frame, savedInstanceState);
        if (contentView != null) {
            frame.addView(contentView);
        }
        // Binding happens on the root after the content is added, so optional views anywhere in
        // the frame are found.
        ButterKnife.bind(this, root);
        if (title != null) {
            setTitle(title);
        }
        return root;
    }

    public View getContentView() {
        return contentView;
    }

    public void showInActivity(BaseActivity activity) {
        // The class name is the fragment tag, so each dialog type has its own tag in the manager.
        show(activity.getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    void onCloseClick() {
        dismiss();
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideLoading();
        // The code is read and reset before it is delivered, so a later dismissal without a new
        // setResultCode sends nothing. Example: setResultCode(3) followed by dismiss calls
        // host.onMessage(3, null) once; zero means no result.
        int code = resultCode;
        resultCode = 0;
        if (code != 0 && host != null) {
            host.onMessage(code, null);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            // detachView receives true here; after this the presenter is still referenced, but
            // presenterCreated is cleared below.
            presenter.detachView(true);
        }
        presenterCreated = false; // a dialog shown again gets a new presenter
        super.onDestroy();
    }

    public void setTitle(int resId) {
        // appContext comes from onAttach, so this overload needs the dialog to be attached.
        setTitle(appContext.getString(resId));
    }

    public void setTitle(CharSequence text) {
        title = text;
        // Before onCreateView the text is only stored; onCreateView applies it later.
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    // Toasts use the application context, so they still show after the dialog has closed.
    public void showToast(int resId) {
        ToastUtil.showToastResource(appContext, resId);
    }

    public void showTextToast(String text) {
        ToastUtil.showToast(appContext, text);
    }

    public void showMessage(String text) {
        ToastUtil.showNotice(appContext, text);
    }

    public void showTip(int resId) {
        ToastUtil.showNoticeResource(appContext, resId);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showError(Throwable e) {
        showTextToast(BaseActivity.errorMessage(e));
    }

    @Override
    public void showLoading(int resId) {
        // Without an activity (not attached, or already detached) the request is ignored.
        if (getActivity() == null) {
            return;
        }
        // One LoadingDialog is reused for the fragment's lifetime; only its message changes
        // between calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessageResId(resId);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // Safe to call when nothing was shown, which onDismiss relies on.
            loadingDialog.cancel();
        }
    }
}
