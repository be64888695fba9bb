package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the SDK's SharedPreferences stores; each store keeps its own file. Stores are built on
 * demand from the application context, so they always follow the current application.
 */
public class BaseSetting {
    protected final SharedPreferences preferences;

    protected BaseSetting(Context context, String name) {
        // The application context keeps an Activity from being held. Where getApplicationContext
        // returns null, the given context is used.
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String loadKey(String key) {
        return preferences.getString(key, "");
    }

    public void saveKey(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
