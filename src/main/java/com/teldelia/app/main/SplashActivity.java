/*
 * Splash screen that queues an initialization job (code 29) on its worker, runs first-run setup
 * inline in onCreate, and opens MainActivity when the job posts code 28. The job finishes
 * registered activities, refreshes the user when a session exists, and pads the elapsed time so
 * the splash lasts at least 0.5 s.
 */
package com.teldelia.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.teldelia.app.base.BaseWorkerFragmentActivity;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.user.UserManager;
import com.teldelia.app.util.AppInitializer;
import com.teldelia.app.util.SessionChecker;
import com.teldelia.kline.R;

public class SplashActivity extends BaseWorkerFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        this.sendWorkerEmptyMessage(29);

        // 如果是第一次运行，初始化一些设置
        if (AppPrefs.getInstance().isFirstRun()) {
            AppInitializer.init(getApplicationContext());

            AppPrefs.getInstance().setFirstRun(false);
        }
    }

    @Override
    protected void dispatchWorkerMessage(Message msg) {
        switch (msg.what) {
        case 29: {
            initApp();
            break;
        }
        default: {
            break;
        }
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 28: {
            openMainActivity();
            break;
        }
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        // Finishing the splash keeps the back button from returning to it.
        this.finish();
    }

    private void initApp() {
        final long start = System.currentTimeMillis();
        ActivityRegistry.getInstance().finishAll();

        boolean isLoggedIn = SessionChecker.isLoggedIn();

        try {
            if (isLoggedIn) {
                UserManager.getInstance().refresh(this);
            }

            final long end = System.currentTimeMillis();
            final long dt = end - start;

            // 无论如何，显示Splash画面0.5秒
            if (dt < 500L) {
                Thread.sleep(500L - dt);
            }
        } catch (Exception e) {
            // An exception from the refresh or the sleep is only logged; 28 is posted regardless,
            // so the app still moves on to MainActivity.
            e.printStackTrace();
        }

        // 等待结束
        postEmptyMessage(28);
    }
}
