/*
 * Process-wide holder of the current user and the login flag, created lazily through a holder
 * class. getUser loads the user whose id is stored in AppPrefs from UserDao on first access and
 * caches it. onLoginSuccess records the login in prefs, stores the tokens in a PreConfig and
 * points the content provider at the new user's database. It then caches and saves the user, binds
 * the push alias and logs an analytics event. logout clears the stored id, the flag and the cached
 * user, and stops push. The loggedIn flag lives only in memory.
 */
package com.teldelia.app.util;

import android.content.ContentProviderClient;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.db.KlineProvider;
import com.teldelia.app.db.dao.UserDao;
import com.teldelia.app.model.entity.BaseUser;
import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.util.analytics.AnalyticsBridge;

public class UserSession {

    private boolean loggedIn;

    private User user;

    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UserSession() {

    }

    public User getUser() {
        if (user == null) {
            String uid = AppPrefs.getPrefs().getCurrentUserId();
            
            if(!StringUtil.isEmptyOrNull(uid)){
	            String selection = String.format("uid='%s'", uid);
	
	            user = UserDao.getInstance().queryFirstUser(selection, null);
            }
        }

        // The empty User is cached too, so getUser never returns null. A user id saved to prefs
        // later is not picked up until setUser replaces this object or logout clears it.
        if (user == null) {
            user = new User();
        }

        return user;
    }

    public void onLoginSuccess(Context context, LoginResponse response, int loginType) {
        // The flag is set first; isLoggedIn stays false after a restart until this runs again.
        setLoggedIn(true);

        User user = response.getUser();
        AppPrefs.getPrefs().setCurrentUserId(user.uid);
        AppPrefs.getPrefs().setLoginType(loginType);
        AppPrefs.getPrefs().setLoginPhoneNum(user.phone);
        AppPrefs.getPrefs().setCountryCode(user.country_code);

        PreConfig config = new PreConfig();
        config.setToken(response.getToken());
        config.setQToken(response.getQnToken());
        config.setQUrlPrefix(response.getQnUrlpre());
        config.setLaunchUrl(response.getLaunchUrl());
        AppManager.getInstance().savePreConfig(config);
        KlineApplication.getKlineApplication().setPreConfig(config);

        // Runs before setUser because it compares the new user with the cached one to decide
        // whether to open another database.
        switchUserData(context, user);

        setUser(user);

        SdkManager.bindPushAlias(context, user);

        AnalyticsBridge.trackEvent(context, "toLoginSuccess", user.is_bind_phone ? "已绑定" : "未绑定");
    }

    public void switchUserData(Context context, BaseUser newUser) {
        // An equal user keeps the current database; when nothing is cached yet, any new user
        // counts as different.
        if (!newUser.equals(user)) {
            ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient("klinedb");

            KlineProvider provider = null;

            if (client != null) {
                // getLocalContentProvider gives null when the provider runs in another process,
                // and then no database is switched.
                provider = (KlineProvider) client.getLocalContentProvider();
            }

            if (provider != null) {
                provider.openDatabase(DbNameUtil.getDbFileName(newUser.uid));
            }

            // Released on every path where a client was acquired.
            if (client != null) {
                client.release();
            }
        }
    }

    public void logout(Context context) {
        AppPrefs.getPrefs().setCurrentUserId(null);

        setLoggedIn(false);

        JPushInterface.stopPush(context);

        // Clearing the cache makes the next getUser read the user id from prefs again.
        user = null;
    }

    public void setUser(User user) {
        // A null user is ignored, leaving the cached user untouched.
        if (user != null) {
            this.user = user;

            UserDao.getInstance().saveUser(this.user);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean hasUserId() {
        // Calls getUser, so the first call may query the database.
        return !StringUtil.isEmptyOrNull(getUser().uid);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private static class SingletonHolder {
        private static final UserSession INSTANCE = new UserSession();
    }

}
