/*
 * Ties each activity to app-wide bookkeeping and gives it a main-thread message queue. onCreate
 * registers the activity with AppManager, reads the from_push launch extra and starts SdkManager
 * page tracking. The resume, pause and stop callbacks report further page states, and onDestroy
 * unregisters the activity. Messages sent through the send and post methods reach dispatchMessage
 * on the main thread, where subclasses handle them. After finishing, finish can open the declared
 * parent activity.
 */
package com.teldelia.app.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.util.SparseArray;
import android.view.View;

import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.SdkManager;
import com.teldelia.app.util.ToastUtil;

/**
 * Base activity. It keeps the activity in AppManager from create to destroy, reports
 * lifecycle to SdkManager page tracking, and posts messages through a main-thread handler.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while an activity of this
     * family is in the foreground.
     */
    public static Activity currentActivity;

    /**
     * When true, finish also opens the parent activity.
     */
    protected boolean relaunchOnFinish;

    private boolean fromPush;

    boolean destroyed = false;

    /**
     * Caches lookups by id for the activity's whole life. A null result is stored, but get then
     * returns null, so that id is looked up again next time.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity.this.dispatchMessage(msg);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        destroyed = false;
        readLaunchExtras();
        SdkManager.trackPageStart(this);
    }

    public void onContentChanged() {
        super.onContentChanged();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Default ignores every message. Subclasses override it to handle their codes.
     */
    protected void dispatchMessage(Message msg) {
    }

    public void postMessage(Message msg) {
        this.messageHandler.sendMessage(msg);
    }

    public void removeMessages(int what) {
        this.messageHandler.removeMessages(what);
    }

    /**
     * Message.obtain takes a message from the shared pool instead of allocating a new one.
     */
    public void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        postMessage(msg);
    }

    public void postMessageDelayed(Message msg, long delayMillis) {
        this.messageHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendEmptyMessage(int what) {
        this.messageHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        this.messageHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void onResume() {
        super.onResume();
        currentActivity = this;
        SdkManager.trackPageResume(this);
    }

    protected void onPause() {
        super.onPause();
        currentActivity = null;
        SdkManager.trackPageEnd(this);
    }

    protected void onStop() {
        super.onStop();
        SdkManager.trackPageIdle(this);
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        AppManager.getInstance().removeActivity(this);
    }

    public View findViewByIdCached(int id) {
        View result = this.viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }

    protected void readLaunchExtras() {
        Intent i = getIntent();
        Bundle bundle = null;
        if (i != null) {
            bundle = i.getExtras();
        }
        // fromPush is only overwritten when the key is present, so a missing extra leaves it
        // false.
        if ((bundle != null) && (bundle.containsKey("from_push")))
            this.fromPush = bundle.getBoolean("from_push", false);
    }

    public void startParentActivity() {
        try {
            // Returns null when no parent is declared, and then nothing starts. Any failure is
            // only logged, so finish never throws from here.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null)
                startActivity(upIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either flag alone is enough to open the parent. It starts after super.finish, so this
     * activity is already finishing.
     */
    public void finish() {
        super.finish();
        if (this.fromPush)
            startParentActivity();
        else if (this.relaunchOnFinish) {
            startParentActivity();
        }
    }

    public void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    public void showToast(int resId) {
        ToastUtil.showToastResource(this, resId);
    }

    public void showLongToastRes(int resId) {
        ToastUtil.showToastResource(this, resId, 1);
    }

    public void showLongToast(String text) {
        ToastUtil.showToast(this, text, 1);
    }

}
