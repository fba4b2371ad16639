/*
 * Wraps the default SharedPreferences with get overloads chosen by the type of the default value.
 * It also has getString, getInt and getBoolean shortcuts whose defaults are null, 0 and false.
 * Writes use apply, so memory is updated at once and the disk write happens in the background.
 */
package com.ixvevo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default SharedPreferences. Putting a null String removes the key.
 */
public class SettingsHelper {
    protected SharedPreferences preferences;

    public SettingsHelper(Context context) {
        // Every instance uses the same default preferences, so separate instances see each other's
        // writes.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        // Reading a key stored with another type throws ClassCastException; for example, getInt on
        // a saved string does.
        return preferences.getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public int getInt(String key) {
        return get(key, 0);
    }

    public boolean getBoolean(String key) {
        return get(key, false);
    }

    public void put(String key, String value) {
        if (value == null) {
            // Removing the key instead of storing null means a later get returns the caller's
            // default.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
