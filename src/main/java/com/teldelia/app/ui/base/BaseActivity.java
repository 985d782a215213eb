package com.teldelia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelia.app.model.api.ErrorResponseParser;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.util.DebugUtils;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.view.BaseView;
import com.teldelia.kline.R;

import butterknife.ButterKnife;
import retrofit2.adapter.rxjava.HttpException;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the screen from a root layout with an optional header and content view, and passes
 * main-thread and worker-thread messages on to registered listeners. The presenter made by
 * createPresenter gets this activity as its view from onCreate until onDestroy.
 */
public abstract class BaseActivity extends BaseWorkerFragmentActivity implements BaseView {
    protected boolean resumed;

    private boolean restoring;

    private ImageView titleLeftIcon;

    private TextView titleText;

    private boolean floatingLoading = false;

    private LinearLayout headerLayout;

    private ViewGroup rootLayout;

    private final CopyOnWriteArrayList primaryListeners = new CopyOnWriteArrayList();

    private final CopyOnWriteArrayList secondaryListeners = new CopyOnWriteArrayList();

    protected BasePresenter presenter;

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugUtils.isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }

        // True when the activity is recreated from saved state rather than opened fresh.
        restoring = (savedInstanceState != null);

        presenter = createPresenter();
        if (presenter != null) {
            presenter.setView(this);
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        rootLayout = inflateRoot(inflater);

        // If createHeaderView returns a view, the root layout must contain header_title, because
        // addHeaderView adds to this container.
        headerLayout = (LinearLayout) findChildView(rootLayout,
                R.id.header_title);
        View headerView = createHeaderView(inflater, headerLayout,
                savedInstanceState);
        if (headerView != null) {
            bindTitleBar(headerView);
            // createHeaderView gets the container and may attach the view itself. It is added only
            // if the container is still empty, so it is never added twice.
            if (headerLayout.getChildCount() == 0) {
                addHeaderView(headerView);
            }
        }

        View contentView = createContentView(inflater, rootLayout,
                savedInstanceState);
        if (contentView != null) {
            // This is set before setContentView, so onContentChanged keeps this view instead of
            // looking up main_view.
            setMainView(contentView);
            addContentView(contentView);
        }

        // Skipped when a subclass has already attached the root to a parent.
        if (rootLayout.getParent() == null)
            setContentView(rootLayout);
        ButterKnife.bind(this);
    }

    /**
     * May return null when the screen loads nothing.
     */
    protected abstract BasePresenter createPresenter();

    protected abstract View createContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                                              Bundle paramBundle);

    private void bindTitleBar(View view) {
        this.titleLeftIcon = ((ImageView) findChildView(view, R.id.title_bar_left_iv));
        this.titleText = ((TextView) findChildView(view, R.id.title_bar_title_tv));
        if (this.titleLeftIcon != null) {
            this.titleLeftIcon.setOnClickListener(this.leftClickListener);
        }
    }

    protected ViewGroup inflateRoot(LayoutInflater inflater) {
        if (floatingLoading) {
            return (ViewGroup) inflater.inflate(getFloatingLayoutId(), null);
        }
        return (ViewGroup) inflater.inflate(getDefaultLayoutId(), null);
    }

    protected int getFloatingLayoutId() {
        return R.layout.activity_frame_title_float_loading;
    }

    protected int getDefaultLayoutId() {
        return R.layout.activity_frame_loading;
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void addHeaderView(View headerView) {
        this.headerLayout.addView(headerView);
    }

    protected void addContentView(View contentView) {
        // In the frame layout the content goes in at index 0, so the other children draw above it.
        // -1 is MATCH_PARENT. In the linear layout the content is appended after the header.
        if (floatingLoading) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);

            this.rootLayout.addView(contentView, 0, lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);

            this.rootLayout.addView(contentView, lp);
        }
    }

    protected ViewGroup getRootLayout() {
        return this.rootLayout;
    }

    public interface PrimaryMessageListener {
        boolean onPrimaryMessage(Message paramMessage);
    }

    public interface SecondaryMessageListener {
        boolean onSecondaryMessage(Message paramMessage);
    }

    public final void addPrimaryMessageListener(PrimaryMessageListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets a message at most once.
        if ((listener != null) && (!this.primaryListeners.contains(listener)))
            this.primaryListeners.add(listener);
    }

    public final void addSecondaryMessageListener(SecondaryMessageListener listener) {
        if ((listener != null) && (!this.secondaryListeners.contains(listener)))
            this.secondaryListeners.add(listener);
    }

    public void removePrimaryMessageListener(PrimaryMessageListener listener) {
        this.primaryListeners.remove(listener);
    }

    public void removeSecondaryMessageListener(SecondaryMessageListener listener) {
        this.secondaryListeners.remove(listener);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // The base handling always runs first, before any listener can consume the message.
        super.dispatchMessage(msg);
        // Newest listener first. The first one that returns true consumes the message and stops
        // the rest. The copy-on-write list lets listeners register or unregister from other
        // threads without a ConcurrentModificationException.
        for (int i = this.primaryListeners.size() - 1; i >= 0; i--) {
            PrimaryMessageListener listener = (PrimaryMessageListener) this.primaryListeners.get(i);
            if ((listener == null) || (!listener.onPrimaryMessage(msg)))
                continue;
            return;
        }
    }

    @Override
    protected void dispatchWorkerMessage(Message msg) {
        // Runs on the worker thread. The same newest-first, stop-on-true order applies, over a
        // snapshot, since the main thread may remove listeners meanwhile.
        Object[] listeners = this.secondaryListeners.toArray();
        for (int i = listeners.length - 1; i >= 0; i--) {
            SecondaryMessageListener listener = (SecondaryMessageListener) listeners[i];
            if ((listener == null) || (!listener.onSecondaryMessage(msg)))
                continue;
            return;
        }
    }

    protected void closeActivity() {
        finish();
    }

    public void setTitleText(String title) {
        if (this.titleText != null)
            this.titleText.setText(title);
    }

    /**
     * Receives the result codes of closed dialogs (BaseDialogFragment.setResultCode).
     */
    public void onMessage(int code, Object obj) {
    }

    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideSystemUi();
    }

    /**
     * Full screen: status and navigation bars stay hidden until swiped in.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView(true);
        }
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public void showError(Throwable e) {
        showToast(errorMessage(e));
    }

    /**
     * For an error answer of the server its message ("msg"), else the exception's own.
     */
    static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            HttpResponse response = ErrorResponseParser.parseErrorBody(((HttpException) e).response());
            if (response != null && !TextUtils.isEmpty(response.getMsg()))
                return response.getMsg();
        }
        return e.getMessage();
    }

    protected View findChildView(View container, int id) {
        return ViewFinder.findView(container, id);
    }
}
