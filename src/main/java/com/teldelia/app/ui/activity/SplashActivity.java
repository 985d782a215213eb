/*
 * Shows the launch screen and hands off to MainActivity. On a fresh start it creates the
 * home-screen shortcut once and registers defaults with AppManager. It loads the splash only for a
 * logged-in user but always schedules the launch through SplashPresenter. hideLoginDialog, the
 * LoginLoadingView callback, opens MainActivity and closes this screen.
 */
package com.teldelia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.SplashPresenter;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.LoginChecker;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.view.LoginLoadingView;
import com.teldelia.kline.R;

public class SplashActivity extends BaseActivity implements LoginLoadingView {

    private SplashPresenter splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int launchFlag = getIntent().getFlags();
        //防, 连续打开程序
        if ((launchFlag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // The flag is cleared right after, so the shortcut is created only on the first launch
            // that finds it set.
            if (AppPrefs.getPrefs().shouldCreateShortcut()) {
                DensityUtils.createShortcut(getApplicationContext());
                AppPrefs.getPrefs().setShouldCreateShortcut(false);
            }

            //注册
            AppManager.getInstance().registerDefaults();

            if (LoginChecker.isLoggedIn()) {
                splashPresenter.loadSplash();
            }
            splashPresenter.scheduleLaunch();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        splashPresenter = new SplashPresenter();
        return splashPresenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash, container, false);
    }

    @Override
    public void showLogin(LoginResponse login) {
    }

    @Override
    public void hideLoginDialog() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
