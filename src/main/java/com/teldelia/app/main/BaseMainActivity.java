/*
 * Gives main screens a worker-thread update check, a one-time tips popup and a two-step back press
 * for leaving the app. onCreate decides from the session whether update checks are on and queues a
 * worker message, and checkForUpdate runs on the worker side. If the fetched version is newer than
 * both the installed and the ignored version code, it posts a message to the main thread, and
 * dispatchMessage opens the update dialog. showPendingPopups runs on every resume and custom event
 * and queues the tips message only while checks are enabled and no tips are showing. Subclasses
 * can supply broadcast actions through createIntentFilter and receive them in onBroadcastReceived.
 */
package com.teldelia.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.teldelia.app.base.BaseActivity;
import com.teldelia.app.exception.ApiException;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.update.UpdateInfo;
import com.teldelia.app.update.UpdateManager;
import com.teldelia.app.user.UserManager;
import com.teldelia.app.util.AppInitializer;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.SessionChecker;
import com.teldelia.app.views.dialog.ConfirmDialog;
import com.teldelia.common.utils.NetworkUtils;
import com.teldelia.kline.R;

/**
 * Base class for main activities, providing update detection, pending tips
 * and a double back press to exit.
 */
public abstract class BaseMainActivity extends BaseActivity {

    /**
     * Created on first registration and unregistered in onDestroy; it stays null when the filter
     * has no actions.
     */
    private BroadcastReceiver receiver;
    /**
     * Set only while showTips runs, so showPendingPopups will not queue another tips message in
     * the meantime.
     */
    private boolean isPopupShowing = false;
    /**
     * Starting at 0 means the first back press always shows the exit tip, since the current time
     * minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0;
    private boolean updateCheckEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whether checks run is fixed by the session at creation; onCustomEvent with what 1 can
        // switch them on later.
        updateCheckEnabled = SessionChecker.isSessionValid();
        registerUpdateReceiver();
        if (updateCheckEnabled) {
            // check for an update on the worker thread
            sendEmptyWorkerMessage(1003025);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPendingPopups();
    }

    /**
     * Check if update check is enabled.
     * 
     * @return whether update check is enabled
     */
    protected boolean isUpdateCheckEnabled() {
        return updateCheckEnabled;
    }

    /**
     * Set whether update check is enabled.
     * 
     * @see BaseMainActivity#onCustomEvent(int, Object)
     */
    protected void setUpdateCheckEnabled(boolean updateCheckEnabled) {
        this.updateCheckEnabled = updateCheckEnabled;
    }

    /**
     * Show any pending popups.
     */
    protected void showPendingPopups() {
        // Any queued tips message is removed before a new one is sent, so repeated resumes leave
        // at most one pending. Tips already shown, as reported by UserManager, stop the chain.
        if (updateCheckEnabled && !isPopupShowing && !UserManager.getInstance().hasShownTips()) {
            // show the tips on the worker thread
            removeWorkerMessages(1001000);
            sendEmptyWorkerMessage(1001000);
        }
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        // The default createIntentFilter returns an empty filter, so nothing is registered unless
        // a subclass adds actions.
        if (intentFilter != null && intentFilter.countActions() != 0) {
            if (receiver == null) {
                receiver = new BroadcastForwarder();
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterUpdateReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Create intent filter for the broadcast receiver.
     * 
     * @return IntentFilter
     */
    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }

    /**
     * Handle broadcast intents.
     * 
     * @param context
     *            Context
     * @param intent
     *            Intent
     */
    protected void onBroadcastReceived(Context context, Intent intent) {

    }

    @Override
    protected void dispatchWorkerMessage(Message msg) {
        // Both codes are handled on the worker side; any other code goes to the base class.
        if (msg.what == 1001000) {
            isPopupShowing = true;
            UserManager.getInstance().showTips(this);
            isPopupShowing = false;
        } else if (msg.what == 1003025) {
            checkForUpdate();
        } else {
            super.dispatchWorkerMessage(msg);
        }
    }

    private void checkForUpdate() {
        UpdateManager versionChecker = UpdateManager.getInstance();
        // Without a network the check is skipped, and nothing schedules it again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                versionChecker.fetchLatestVersion();
                UpdateInfo latestVersion = versionChecker.getLatestVersion();
                // For example, with installed code 40 and ignored code 41, a latest code of 41
                // shows nothing and 42 shows the dialog.
                if (latestVersion.getVersionCode() > AppInitializer.getVersionCode(this)
                        && latestVersion.getVersionCode() > AppPrefs.getInstance().getIgnoredVersionCode()) {
                    // The dialog must be built on the main thread, so the UpdateInfo travels in a
                    // message that dispatchMessage picks up.
                    Message msg = Message.obtain();
                    msg.obj = latestVersion;
                    // update found, show the dialog on the main thread
                    msg.what = 1003026;
                    postMessage(msg);
                }
            } catch (ApiException e) {
                // A failed fetch is only logged; no dialog appears and there is no retry.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        if (msg.what == 1003026) {
            UpdateInfo updateInfo = (UpdateInfo) msg.obj;
            showUpdateDialog(updateInfo);
        } else {
            super.dispatchMessage(msg);
        }
    }

    private void showUpdateDialog(UpdateInfo updateInfo) {
        // The title comes from R.string.update_to and the version name, and the body from the
        // version content. The two button listeners receive this activity, and the confirm
        // listener also gets the UpdateInfo.
        ConfirmDialog updateDialog = DialogUtil.createConfirmDialog(this, String.format(this.getString(R.string.update_to),
                updateInfo.getVersionName()), updateInfo.getVersionContent(), "跳过此版本", "升级新版", new UpdateConfirmListener(
                this, updateInfo), new UpdateCancelListener(this));
        if (updateDialog != null) {
            updateDialog.setDialogWidth(AppInitializer.dp2px(this, 298));
            // A touch outside does not close the dialog, but the back key still can.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(true);
            updateDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses more than 2000 ms apart show the tip and restart the window. Example: a
            // press at 10000 ms shows the tip, a second at 11500 exits, and a second at 12500
            // shows the tip again. Back is always consumed here.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToastRes(R.string.exit_app_tip);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityRegistry.getInstance().exitApp();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCustomEvent(int what, Object obj) {
        super.onCustomEvent(what, obj);
        // Event code 1 turns update checks on; every event then retries the pending popups.
        if (what == 1) {
            setUpdateCheckEnabled(true);
        }
        showPendingPopups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    /**
     * An inner class, so it forwards each received intent to this activity's overridable hook.
     */
    class BroadcastForwarder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }

}
