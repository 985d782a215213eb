/*
 * Singleton that ties app startup and shutdown together. registerDefaults creates the app's
 * working directories, and autoLogin connects the download client and then restores the last
 * user's session from stored preferences. exitApp stops the download service, closes that
 * connection, marks the session logged out and finishes every tracked activity. Activities are
 * kept in a list in the order they were added, which is read like a task stack whose last element
 * is the top. A PreConfig is also saved and loaded through FileObjectStore under a fixed file
 * name.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.download.DownloadClient;
import com.teldelia.app.download.DownloadService;
import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.path.AppPaths.Dirs;
import com.teldelia.app.session.SessionInfo;
import com.teldelia.app.ui.activity.game.GameJoiningDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序管理器
 */
public final class AppManager {

    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance
     * first runs; exitApp, savePreConfig and getPreConfig use it as their Context.
     */
    private static KlineApplication app = null;
    private static AppManager instance = null;

    /**
     * Holds each activity at most once, compared by identity; the last element is treated as the
     * top of the stack.
     */
    private List<Activity> activities = new ArrayList<Activity>(); // 已经创建的页面

    private AppManager(KlineApplication context) {
        app = context;
    }

    /**
     * Creates the single instance lazily on the first call; synchronized so that concurrent first
     * calls build only one.
     */
    public synchronized static AppManager getInstance() {
        if (instance == null) {
            KlineApplication context = KlineApplication.getKlineApplication();
            instance = new AppManager(context);
        }
        return instance;
    }

    /**
     * 自动登录
     */
    public void autoLogin(Context context) {

        // The download client is connected before any session is restored.
        initDownloader();

        AppPrefs p = AppPrefs.getPrefs();

        // With a null or empty stored id, no session switch happens.
        String uid = p.getCurrentUserId();
        // 获取上次登录账号
        if (!StringUtil.isEmptyOrNull(uid)) {
            // Only uid is filled in before the User is handed to switchUserData.
            User user = new User();
            user.uid = uid;
            UserSession.getInstance().switchUserData(context, user);
        }
    }

    public void registerDefaults() {
        // 初始化文件夹

        FileUtil.ensureDirectory(Dirs.APP_DIR);

        FileUtil.ensureDirectory(Dirs.LOG_DIR);

        FileUtil.ensureDirectory(Dirs.SHARE_DIR);

        FileUtil.ensureDirectory(Dirs.CACHE_DIR);

        FileUtil.ensureDirectory(Dirs.DOWNLOAD_DIR);

        FileUtil.ensureDirectory(Dirs.UPLOAD_DIR);

        FileUtil.ensureDirectory(Dirs.IMAGE_DIR);

        FileUtil.ensureDirectory(Dirs.CAMERA_CROP_DIR);

        FileUtil.ensureDirectory(Dirs.IMAGE_TEMP_DIR);

        FileUtil.ensureDirectory(Dirs.APK_DIR);

    }

    private DownloadClient.DownloadHandle downloader = null;

    /**
     * Opens a connection only when DownloadClient reports none; otherwise downloader keeps its
     * previous value.
     */
    public void initDownloader() {
        if (!DownloadClient.isConnected()) {
            downloader = DownloadClient.open(KlineApplication.getKlineApplication());
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {

        // 停止下载服务
        Intent downloadIntent = new Intent(app, DownloadService.class);
        // The service is stopped before the client connection is released.
        app.stopService(downloadIntent);

        // 释放下载服务连接
        DownloadClient.close(downloader);

        // 撤销登录
        UserSession hs = UserSession.getInstance();
        hs.setLoggedIn(false);

        // Loops over a copy because finishing an activity may lead to removeActivity changing the
        // list mid-loop.
        List<Activity> alist = new ArrayList<Activity>(activities);
        for (Activity a : alist) {
            a.finish();
        }
        GameJoiningDetector.setDeclined(false);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 保存数据配置
     */
    public void savePreConfig(PreConfig appConfig) {
        // A null config is ignored; otherwise only its SessionInfo values are serialized to the
        // private file "pre_config".
        if (appConfig != null) {
            SessionInfo si = appConfig.getValues();
            FileObjectStore.saveObject(app, si, "pre_config");
        }
    }

    /**
     * 获取数据配置
     */
    public PreConfig getPreConfig() {
        // Yields null when the file is absent or unreadable, since loadObject returns null and
        // deletes a file it cannot read.
        SessionInfo si = FileObjectStore.loadObject(app,
                "pre_config");
        PreConfig ac = null;
        if (si != null) {
            ac = new PreConfig();
            ac.setValues(si);
        }
        return ac;
    }

    /**
     * 添加Activity 到容器中
     */
    public void addActivity(Activity activity) {
        // Identity check, so adding the same activity twice stores it once.
        boolean add = true;
        for (Activity a : activities) {
            if (a == activity) {
                add = false;
                break;
            }
        }
        if (add)
            this.activities.add(activity);
    }

    /**
     * 删除Activity 出容器
     */
    public void removeActivity(Activity activity) {
        boolean isRemove = false;
        for (Activity a : activities) {
            if (a == activity) {
                isRemove = true;
                break;
            }
        }
        if (isRemove)
            activities.remove(activity);

    }

    /**
     * 获取容器顶部位置的Activity，类似Android的任务栈
     */
    public Activity getTopActivity() {
        // Null when empty, otherwise the most recently added activity.
        return activities.size() == 0 ? null : activities
                .get(activities.size() - 1);
    }

    /**
     * 获取指定位置的Activity
     */
    public Activity getActivityAt(int index) {
        // An out-of-range index returns null instead of throwing; with 3 activities, index 3 or -1
        // gives null.
        if (index <= activities.size() - 1 && index >= 0) {
            return activities.get(index);
        }
        return null;
    }

    /**
     * 获取当前堆栈中Activity的个数
     */
    public int getActivityCount() {
        return activities.size();
    }

}
