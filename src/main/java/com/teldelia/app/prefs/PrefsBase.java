/*
 * Wraps one named SharedPreferences file opened in MODE_PRIVATE and fetches it from the Context on
 * every call instead of caching it. Getters return the given default when a key is absent. Each
 * put opens a fresh editor and calls apply, which updates memory at once and writes to disk in the
 * background, so several puts become separate commits.
 */
package com.teldelia.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsBase {
    private int mode;
    private String prefsName;
    private Context context;

    public PrefsBase(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getPrefs(){
        return context.getSharedPreferences(prefsName, mode);
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /**
     * Callers that need several changes in one commit can use this editor directly and call apply
     * or commit themselves.
     */
    public  SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public  void putString(String k, String v) {
        getEditor().putString(k, v).apply();
    }

    public  void putInt(String k, int v) {
        getEditor().putInt(k, v).apply();
    }

    public  void putLong(String k, long v) {
        getEditor().putLong(k, v).apply();
    }

    public  void putBoolean(String k, boolean v) {
        getEditor().putBoolean(k, v).apply();
    }

}
