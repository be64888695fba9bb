package com.beltato.supersdk.utils;

import android.util.Log;

/**
 * Debug log wrapper; every tag gets the "beltato__" prefix.
 */
public class CLog {

    public static void d(String lable, String msg) {
        // Filter logcat by the "beltato__" prefix to see every such line.
        Log.d("beltato__" + lable, msg);
    }
}
