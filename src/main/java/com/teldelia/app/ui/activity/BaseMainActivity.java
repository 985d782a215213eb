/*
 * Base for the main screens: it tracks a ready flag, forwards local broadcasts to subclasses and
 * closes the app when back is pressed twice quickly. onCreate sets ready from the login state and
 * registers a BroadcastHandler for whatever actions createIntentFilter returns. Each broadcast
 * received goes to onBroadcastReceived, and onDestroy unregisters the handler. Message id 1 from
 * onMessage later sets ready to true.
 */
package com.teldelia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.LoginChecker;
import com.teldelia.kline.R;

/**
 * 主要的Activity基类
 */

public abstract class BaseMainActivity extends BaseActivity {

    private boolean ready;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * tip.
     */
    private long lastBackPressTime = 0;
    private BroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out screen starts not ready and waits for message id 1.
        ready = LoginChecker.isLoggedIn();

        registerReceiver();
    }

    protected boolean getReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        // The default filter has no actions, so a subclass that doesn't override
        // createIntentFilter registers nothing and receiver stays null.
        if (intentFilter != null && intentFilter.countActions() != 0) {
            if (receiver == null) {
                receiver = new BroadcastHandler();
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        // Guards the case where the filter had no actions and nothing was registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * 若需要监听来自Activity外的广播时才需要重载
     */
    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }

    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//如果是按返回键
            //两秒内再次按返回键则退出应用
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Presses more than 2000 ms apart each show the tip and restart the window; for
                // example, presses at t and t+1500 ms exit the app, but presses at t and t+2500 ms
                // show the tip twice.
                showToast(R.string.exit_app_tip);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exitApp();
            }
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onMessage(int msgId, Object obj) {
        super.onMessage(msgId, obj);

        // Only id 1 changes local state; every id still reaches the superclass first.
        if (msgId == 1) {
            setReady(true);
        }
    }

    class BroadcastHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }
}
