package com.beltato.supersdk.utils;

/**
 * The SDK's logger; forwards to com.beltato.log.LogUtil, with tag "supersdk" for e and i.
 */
public class LogUtil {
    private static final String TAG = "supersdk";

    /**
     * d keeps the caller's tag; e and i always use the "supersdk" tag.
     */
    public static void d(String tag, String msg) {
        com.beltato.log.LogUtil.d(tag, msg);
    }

    public static void e(String msg) {
        com.beltato.log.LogUtil.e(TAG, msg);
    }

    public static void i(String msg) {
        com.beltato.log.LogUtil.d(TAG, msg);
    }
}
