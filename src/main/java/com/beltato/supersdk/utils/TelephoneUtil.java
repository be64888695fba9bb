package com.beltato.supersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device facts for requests and statistics.
 */
public class TelephoneUtil {

    /**
     * The device id, or null when it cannot be read (no permission, or a recent Android).
     */
    public static String getIMEI(Context context) {
        // Any exception, such as a SecurityException without the permission, gives null instead of
        // reaching the caller.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceBrandName() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Screen size as "width*height" in pixels, e.g. "1080*1920".
     */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The connected network's ConnectivityManager type id ("0" mobile, "1" Wi-Fi, ...), "-1" offline.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // TYPE_NONE is -1. A network that is present but not connected also counts as offline.
        return String.valueOf(info != null && info.isConnected() ? info.getType() : ConnectivityManager.TYPE_NONE);
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The Wi-Fi MAC address, "" when reading it fails.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // Taken from the application context, so the Wi-Fi manager holds no Activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The network operator's MCC+MNC, "" without a SIM network.
     */
    public static String getNetworkOperators(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
    }

    /**
     * True inside the TianTian or Beltato emulator, known by the TianTian VM property file or by
     * the emulator's name in the build properties.
     */
    public static boolean isTianTianOrBeltaTo(Context context) {
        // Lowercased so the names match in any case; manufacturer, model and product are searched
        // together.
        String build = (Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase();
        // The property file or a name match alone is enough.
        return new File("/system/bin/ttVM-prop").exists() || build.contains("tiantian") || build.contains("beltato");
    }
}
