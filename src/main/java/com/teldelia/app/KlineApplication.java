/*
 * Sets up the app when it starts. In the main process only, it starts the native helper, triggers
 * auto login, initialises services and records the main thread id and a Handler. It also lazily
 * builds avatar URL strings from resource sizes and keeps a cached PreConfig. The static getters
 * reach the instance through getKlineApplication, so they need the application object to exist.
 */
package com.teldelia.app;

import android.os.Handler;

import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.SdkManager;
import com.teldelia.app.util.ShNative;
import com.teldelia.kline.R;

public class KlineApplication extends MultiProcessApplication {

    private static String avatarUrl, headerAvatarUrl;
    private PreConfig preConfig;

    static {
        // Runs when the class is initialised, so the native library is loaded before onCreate
        // runs.
        System.loadLibrary("kline");
    }

    public static KlineApplication getKlineApplication() {
        return (KlineApplication) BaseApplication.getInstance();
    }

    private long mainThreadId;
    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // In other processes all of this setup is skipped, so mainThreadId stays 0 and mainHandler
        // stays null.
        if (isMainProcess()) {
            ShNative.initialize(this);
            ShNative.start(this);
            AppManager.getInstance().autoLogin(this);
            SdkManager.initServices(this);
            mainThreadId = Thread.currentThread().getId();
            mainHandler = new Handler();
        }
    }


    public static String getAvatarUrl() {
        // Built once per process. The same pixel size fills both format arguments: a size of 96
        // gives the template filled with 96 and 96.
        if (avatarUrl == null) {
            int value = getKlineApplication().getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            avatarUrl = String.format(getKlineApplication().getString(R.string.user_avatar_img_url_params), value, value);
        }
        return avatarUrl;
    }

    public static String getHeaderAvatarUrl() {
        if (headerAvatarUrl == null) {
            int value = getKlineApplication().getResources().getDimensionPixelSize(R.dimen.user_header_avatar_size);
            headerAvatarUrl = String.format(getKlineApplication().getString(R.string.user_avatar_img_url_params), value, value);
        }
        return headerAvatarUrl;
    }


    public PreConfig getPreConfig() {
        if (preConfig == null) {
            preConfig = AppManager.getInstance().getPreConfig();
        }
        // A null from AppManager is not cached, so the next call asks again, and each such call
        // returns a new default PreConfig.
        return preConfig == null ? new PreConfig() : preConfig;
    }

    public void setPreConfig(PreConfig preConfig) {
        this.preConfig = preConfig;
    }


}
