package com.beltato.supersdk.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * Manifest meta-data kp_show_permission_page, true when absent; the log library reads it.
     */
    public static boolean isNeedPermissionDialog(Context context) {
        return com.beltato.log.LogUtil.isNeedPermissionDialog(context);
    }

    /**
     * Formats a money value, dropping a trailing ".0": 60.0 gives "60", 6.5 gives "6.5".
     */
    public static String double2int(double value) {
        // The cast drops the fraction, so comparing back shows whether there was one: 6.5 becomes
        // 6, which is not equal, so "6.5" is kept.
        long whole = (long) value;
        return whole == value ? String.valueOf(whole) : String.valueOf(value);
    }

    /**
     * True when the activity named className is on top of this app's front task.
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is asked for; an empty answer counts as not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty())
            return false;
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().equals(className);
    }

    /**
     * True while the lock screen is showing.
     */
    public static boolean screenIsLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }
}
