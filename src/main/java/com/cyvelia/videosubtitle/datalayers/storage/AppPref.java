/*
 * Wraps one private SharedPreferences file, named after the package plus "_pref", behind a
 * process-wide singleton with typed getters and setters for boolean, int, long and String values.
 * Every caller goes through getInstance, which hands out the same object for the same application
 * context and builds a new one for a different one. Each setter commits through apply, so the new
 * value is readable in memory at once while the disk write runs later.
 */
package com.cyvelia.videosubtitle.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one SharedPreferences file shared by every screen and service.
 */
public class AppPref {

    /**
     * Shared by every caller; replaced only when getInstance is given a different application
     * object.
     */
    private static AppPref instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private AppPref(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns the instance for this application; a new application gets a new instance.
     */
    public static synchronized AppPref getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity after reducing to the application context, so any activity or
        // service of one app reuses the instance; only a different application object builds a new
        // one.
        if (instance == null || instance.appContext != appContext) {
            instance = new AppPref(appContext);
        }
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * apply returns before the disk write ends: a read right after sees the value in memory, but a
     * process killed before the write finishes can lose it.
     */
    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
