package com.beltato.supersdk.api;

/**
 * Process-wide request values. KPSuperSDKManager.initRequestData fills most of them from the
 * config, and requests read them to build and sign their parameters.
 */
public class KPSuperConstants {
    public static String USER_OPENID = "";
    public static String USER_TOKEN = "";
    /**
     * Unlike the two above, these start as null, so reading them before they are filled yields
     * null.
     */
    public static String GAME_ID;
    // AppKey and SecretKey
    public static String TAG;
    public static String TAG_ID;
    public static String GAME_NAME;
    public static String APP_VERSION;
    public static String APPID;
    public static String ANDROID_ID;
    public static String IMEI;
    public static String ANDROID_SERIAL;
    public static String PARAM;
    public static String CHANNEL_KEY;
    public static String PACKAGE_NAME;

    // optional resource APK, a file under getFilesDir()
    public static final String KP_RES_URI = "kpsuper_res.apk";
    public static final String KP_RES_PACKAGE_NAME = "com.beltato.supersdk.res";

    /**
     * Tasks that KPPluginOther hands to the plugin that takes them.
     */
    public enum KPPluginType {
        KP_PLUGIN_SHARE
    }
}
