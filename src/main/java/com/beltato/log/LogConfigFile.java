package com.beltato.log;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The log module's local config: the switches "1" to "8", the custom upload param, the upload
 * address, the device ids whose logs are wanted and the send offset time.
 */
public class LogConfigFile {

    private static final String KEY_CUSTOM = "custom_param";
    private static final String KEY_UPLOAD_URL = "upload_url";
    private static final String KEY_IMEIS = "imeis";
    private static final String KEY_OFFSET_TIME = "offset_time";

    private static LogConfigFile instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private LogConfigFile(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("beltato_log_config", Context.MODE_PRIVATE);
    }

    public static synchronized LogConfigFile getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the cached instance. The same context gets the
        // cached one.
        if (instance == null || instance.appContext != appContext) {
            instance = new LogConfigFile(appContext);
        }
        return instance;
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getCustomParam() {
        // Empty string until saveCustomParam has stored a value.
        return preferences.getString(KEY_CUSTOM, "");
    }

    public void saveCustomParam(String params) {
        preferences.edit().putString(KEY_CUSTOM, params).apply();
    }

    public String getLogUploadUrl() {
        return preferences.getString(KEY_UPLOAD_URL, "");
    }

    public String getNeedImeis() {
        return preferences.getString(KEY_IMEIS, "");
    }

    public long getSendOffsetTime() {
        // 0 until the server config has set it.
        return preferences.getLong(KEY_OFFSET_TIME, 0);
    }

    /**
     * Stores the server's config: boolean switches under "1" to "8", and the upload address,
     * device ids and offset time under their own keys. Keys the answer lacks keep their values.
     */
    public void saveServerConfig(JSONObject config) {
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys other than these and "1" to "8" are ignored, so "9" or "10" is never stored.
            if (KEY_UPLOAD_URL.equals(key) || KEY_IMEIS.equals(key)) {
                editor.putString(key, config.optString(key));
            } else if (KEY_OFFSET_TIME.equals(key)) {
                // optLong gives 0 when the value is not a number.
                editor.putLong(key, config.optLong(key));
            } else if (key.length() == 1 && key.charAt(0) >= '1' && key.charAt(0) <= '8') {
                // optBoolean gives false when the value is not a boolean.
                editor.putBoolean(key, config.optBoolean(key));
            }
        }
        // commit writes to disk before returning, unlike apply in saveCustomParam. Its result is
        // ignored.
        editor.commit();
    }
}
