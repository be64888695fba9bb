package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.utils.BaseSetting;

/**
 * The login cache: the last account and the login token the server handed back for logging in
 * again (no password is kept), and the float logo's last position.
 */
public class KPSDKLoginCache extends BaseSetting {
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_LOGIN_TOKEN = "login_token";

    private KPSDKLoginCache(Context context) {
        super(context, "kp_login_cache");
    }

    public static KPSDKLoginCache getInstance(Context context) {
        // Not a singleton: each call builds a new cache object.
        return new KPSDKLoginCache(context);
    }

    public void saveIntKey(String key, int value) {
        // apply writes to disk in the background. A read right after still sees the new value in
        // memory.
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntKey(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
