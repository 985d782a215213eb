/*
 * Serves as the application object: it loads the native library when the class loads and, in the
 * main process only, starts ShNative, ActivityRegistry and ActivityTracker and records the main
 * thread. It also caches process-wide values, meaning avatar URL parameter strings built from
 * dimension resources, the current user and the session id, each loaded lazily on first access.
 * runOnMainThread uses the recorded thread id and Handler to run work inline or post it.
 */
package com.teldelia.app.main;

import android.os.Handler;

import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.util.ActivityTracker;
import com.teldelia.app.util.ShNative;
import com.teldelia.common.base.BaseApplication;
import com.teldelia.common.base.MultiProcessApplication;
import com.teldelia.kline.R;

/**
 * The main application class, responsible for library loading, application
 * initialization, and global state management.
 */
public class KlineApplication extends MultiProcessApplication {

    static {
        // The static block runs when the class loads, before onCreate; System.loadLibrary throws
        // UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("kline");
    }

    /**
     * Built on first request and kept for the life of the process.
     */
    private static String userAvatarUrl;
    private static String headerAvatarUrl;
    /**
     * These are set only by onCreate in the main process, and runOnMainThread depends on them.
     */
    private long mainThreadId;
    private Handler mainHandler;
    private boolean initialized;
    private com.teldelia.app.model.User currentUser;
    private String sessionId;

    /**
     * Returns the singleton KlineApplication instance.
     * 
     * @return KlineApplication
     */
    public static KlineApplication getInstance() {
        // The cast holds only when the registered application instance is a KlineApplication.
        return (KlineApplication) BaseApplication.getAppInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of this application skip native start-up, activity tracking and
        // main-handler setup.
        if (isMainProcess()) {
            ShNative.initialize(this);
            ShNative.start(this);
            ActivityRegistry.getInstance().init(this);
            ActivityTracker.init(this);
            mainThreadId = Thread.currentThread().getId();
            // Created on the thread running onCreate, so posted work runs on that thread's looper.
            mainHandler = new Handler();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the avatar image url parameters for the user avatar size.
     * 
     * @return String
     */
    public static String getUserAvatarUrl() {
        if (userAvatarUrl == null) {
            // The same pixel size is passed twice to the url-params format string.
            int avatarSize = getInstance().getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            userAvatarUrl = String.format(getInstance().getString(R.string.user_avatar_img_url_params), avatarSize,
                    avatarSize);
        }
        return userAvatarUrl;
    }

    /**
     * Returns the avatar image url parameters for the header avatar size.
     * 
     * @return String
     */
    public static String getHeaderAvatarUrl() {
        if (headerAvatarUrl == null) {
            int headerAvatarSize = getInstance().getResources().getDimensionPixelSize(R.dimen.user_header_avatar_size);
            headerAvatarUrl = String.format(getInstance().getString(R.string.user_avatar_img_url_params),
                    headerAvatarSize, headerAvatarSize);
        }
        return headerAvatarUrl;
    }

    /**
     * Returns the current user, or a new empty one if none is stored.
     * 
     * @return User
     */
    public com.teldelia.app.model.User getCurrentUser() {
        if (currentUser == null) {
            currentUser = ActivityRegistry.getInstance().loadUser();
        }
        // When no user is stored, the fallback User is not cached, so every such call returns a
        // fresh object and changes to it are lost.
        return currentUser == null ? new com.teldelia.app.model.User() : currentUser;
    }

    /**
     * Sets the current user.
     * 
     * @param currentUser
     *            the user
     */
    public void setCurrentUser(com.teldelia.app.model.User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns the id of the current session.
     * 
     * @return String
     */
    public String getSessionId() {
        if (sessionId == null) {
            // Read from AppPrefs only on first access; setSessionId updates just this in-memory
            // copy.
            sessionId = AppPrefs.getInstance().getSessionId();
        }
        return sessionId;
    }

    /**
     * Sets the id of the current session.
     * 
     * @param sessionId
     *            the session id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Run the given runnable on the application's main thread.
     * 
     * @param runnable
     *            the task to run
     */
    public void runOnMainThread(Runnable runnable) {
        // Called from the main thread, the runnable runs at once and synchronously; from any other
        // thread it is queued and runs later.
        if (Thread.currentThread().getId() != mainThreadId) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

}
