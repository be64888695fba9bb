/*
 * Fetches the log config on a new thread. The GET URL carries the imei, version and custom values
 * as query parameters. The answer is saved and LogUtil.initForLocal reloads LogConstants before
 * any switch is read, so the upload decisions follow the server's values. Nothing runs without a
 * registered NetCallback and a config URL.
 */
package com.beltato.log.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.beltato.log.BuildConfig;
import com.beltato.log.LogConfigFile;
import com.beltato.log.LogUtil;
import com.beltato.log.callback.NetCallback;
import com.beltato.log.csl.LogConstants;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Fetches the log config from LogConstants.URL_CONFIG, stores it, reloads the switches, and then
 * sends the crash files and, when this device is asked for, the log files.
 */
public class InitControl {

    public static void initLog(final Context context) {
        final NetCallback net = NetUtil.getNetUtil().getNetCallBack();
        // A NetCallback must be set in NetUtil before this is called, or the config is never
        // fetched.
        if (net == null || TextUtils.isEmpty(LogConstants.URL_CONFIG)) {
            return;
        }
        // appendQueryParameter encodes each value; an empty LOG_IMEI_SELF still sends "imei=".
        final String url = Uri.parse(LogConstants.URL_CONFIG).buildUpon()
                .appendQueryParameter("imei", LogConstants.LOG_IMEI_SELF)
                .appendQueryParameter("version", BuildConfig.logVersion)
                .appendQueryParameter("custom", LogConstants.PARAM_CUSTOM)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = net.doGet(url);
                // A null or empty answer leaves the stored config and switches as they were.
                if (TextUtils.isEmpty(answer)) {
                    return;
                }
                try {
                    LogConfigFile.getInstance(context).saveServerConfig(new JSONObject(answer));
                } catch (Exception e) {
                    LogUtil.e("log_init", "日志配置解析失败:" + answer);
                    return;
                }
                // This must follow the save, so that the switches read below come from the new
                // config.
                LogUtil.initForLocal(context);
                if (LogConstants.CONFIG_OFFSETTIME > 0) {
                    try {
                        Thread.sleep(LogConstants.CONFIG_OFFSETTIME);
                    } catch (InterruptedException e) {
                        // An interrupt during the delay skips both uploads.
                        return;
                    }
                }
                if (LogConstants.SWITCH_NEEDCRASHLOG) {
                    LogUploadControl.uploadCrashLog();
                }
                if (LogConstants.SWITCH_NEEDSENDLOG && isNeedDevice()) {
                    LogUploadControl.uploadLog();
                }
            }
        }, "beltato_log_init").start();
    }

    /**
     * With LOG_IMEI_NEED "111,222" and LOG_IMEI_SELF "222", the split list contains "222", so the
     * result is true. Entries are not trimmed, so "111, 222" would not match. "all" matches any
     * device.
     */
    private static boolean isNeedDevice() {
        return Arrays.asList(LogConstants.LOG_IMEI_NEED.split(",")).contains(LogConstants.LOG_IMEI_SELF)
                || "all".equals(LogConstants.LOG_IMEI_NEED);
    }
}
