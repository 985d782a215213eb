/*
 * Typed accessors over one preferences file named kline_fight, exposed as a single shared
 * instance. The holder class creates that instance on the first getPrefs call, using the context
 * from KlineApplication.getKlineApplication(). Java class initialization runs that creation once,
 * even across threads. Each getter supplies its own default: -1 for the new version code, 0 for
 * the skipped one, true for shortcut creation, null for the user id and an empty string for the
 * sign reward date.
 */
package com.teldelia.app.prefs;

import android.content.Context;

import com.teldelia.app.KlineApplication;

public class AppPrefs extends PrefsBase {
    /**
     * The constructor is private, so the holder's instance is the only one.
     */
    private AppPrefs(Context context, String prefsName) {
        super(context,prefsName);
    }

    private static class InstanceHolder {
        private static final AppPrefs INSTANCE =
                new AppPrefs(KlineApplication.getKlineApplication(), "kline_fight");
    }

    public static AppPrefs getPrefs(){
        return InstanceHolder.INSTANCE;
    }

    public int getNewVersionCode() {
        return getInt("new_version_code", -1);
    }

    public int getSkippedVersionCode() {
        return getInt("version_code_not_2_update", 0);
    }

    public void setSkippedVersionCode(int newVersionCode) {
        putInt("version_code_not_2_update", newVersionCode);
    }

    public boolean shouldCreateShortcut() {
        return getBoolean("create_shortcut", true);
    }

    public void setShouldCreateShortcut(boolean create) {
        putBoolean("create_shortcut", create);
    }

    public void setCurrentUserId(String id) {
        putString("current_user_id_long", id);
    }

    public String getCurrentUserId() {
        return getString("current_user_id_long", null);
    }

    public void setLoginType(int type) {
        putInt("login_type",type);
    }

    public void setCountryCode(String code) {
        putString("country_code", code);
    }

    public void setLoginPhoneNum(String num) {
        putString("login_phone_num", num);
    }

    public void setSignRewardLatestDate(String latestDate) {
        putString("save_sign_reward_latest_date", latestDate);
    }

    public String getSignRewardLatestDate() {
        return getString("save_sign_reward_latest_date", "");
    }

    public void setLatestFeedbackCid(long cid) {
        putLong("latest_feedback_cid", cid);
    }

    public long getLatestFeedbackCid() {
        return getLong("latest_feedback_cid", 0);
    }

    public boolean hasNewFeedback() {
        return getBoolean("has_new_feedback", false);
    }

    public void setHasNewFeedback(boolean hasNew) {
        putBoolean("has_new_feedback", hasNew);
    }
}
