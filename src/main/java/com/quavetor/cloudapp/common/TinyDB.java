package com.quavetor.cloudapp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences wrapper on the application's default preferences. The current application
 * context is preferred, so a TinyDB made with a null (or an earlier) context still works.
 */
public class TinyDB {
    private final Context mContext;

    public TinyDB(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    private SharedPreferences prefs() {
        Context context = ContextProvider.get() != null ? ContextProvider.get() : mContext;
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Never null: a missing key gives "".
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isKeyExists(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
