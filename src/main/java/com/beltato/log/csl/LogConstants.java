package com.beltato.log.csl;

import com.beltato.log.BuildConfig;

/**
 * Global switches and state of the log module. LogUtil.initForLocal refreshes them from
 * LogConfigFile, which InitControl fills from the server.
 */
public class LogConstants {

    /**
     * Prefixed to every tag the file sink writes, so the tag "net" is written as "beltato_net".
     */
    public static String LOG_HEAD = "beltato_";

    // logcat for d/e, and for s
    public static boolean SWITCH_ANDROID = true;
    public static boolean SWITCH_TASK_ANDROID = true;
    // log file for d/e, and for s
    public static boolean SWITCH_KPFILE = true;
    public static boolean SWITCH_TASK_FILE = true;
    /**
     * When true and LogUtil.codecCallback is set, each file line goes through its encode before it
     * is written.
     */
    public static boolean SWITCH_ENCRYPT_FILE = false;
    public static boolean SWITCH_ENCRYPT_NET = false;
    public static boolean SWITCH_NEEDSENDLOG = false;
    public static boolean SWITCH_NEEDCRASHLOG = true;

    public static String PARAM_CUSTOM = "";
    /**
     * An empty value stops InitControl.initLog before any request.
     */
    public static String URL_CONFIG = BuildConfig.logRelease;
    public static String URL_UPLOAD = "";
    public static String LOG_IMEI_SELF = "";
    // comma separated device ids whose logs are sent; "all" sends every device's
    public static String LOG_IMEI_NEED = "";
    // delay in milliseconds before the logs are sent
    public static long CONFIG_OFFSETTIME = 0;
}
