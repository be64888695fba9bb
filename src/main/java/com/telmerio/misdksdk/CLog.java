package com.telmerio.misdksdk;

import android.util.Log;

/**
 * Log wrapper; every tag gets the "beltato__" prefix.
 */
public class CLog {

    /**
     * With this constant true, d and dd always log.
     */
    private static final boolean DEBUG = true;

    /**
     * 一般日志输出方法
     *
     * @param lable
     * @param msg
     */
    public static void d(String lable, String msg) {
        if (DEBUG) {
            Log.d("beltato__" + lable, msg);
        }
    }
    public static void dd(String lable, String msg) {
        if (DEBUG) {
             Log.d("beltato__" + lable, msg);
        }
    }

}
