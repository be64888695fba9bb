package com.beltato.log.net;

import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.log.callback.NetCallback;
import com.beltato.log.csl.BaseCrashHandler;
import com.beltato.log.csl.LogConstants;
import com.beltato.log.file.FileLogAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the log files and the crash files to LogConstants.URL_UPLOAD on a background thread. Each
 * file is first renamed (LogUtil.TYPE_RENAME), so that lines written meanwhile start a new file; the
 * renamed copy is deleted once the server accepts it and kept when it refuses. Uploads run one at a
 * time, so a file that one upload is sending is not listed and sent again by another.
 */
public class LogUploadControl {
    /**
     * Marks a renamed copy; such files are sent as they are, so a copy kept after a refused upload
     * is retried on the next run.
     */
    private static final String SENDING = "sending_";

    public static void uploadCrashLog() {
        upload(BaseCrashHandler.getInstance().getCrashDir(), "crash");
    }

    public static void uploadLog() {
        String logPath = LogUtil.getLogPath();
        // Without a log folder there is nothing to send, and no thread is started.
        upload(logPath == null ? null : new File(logPath), "log");
    }

    private static void upload(final File dir, final String type) {
        final NetCallback net = NetUtil.getNetUtil().getNetCallBack();
        final String url = LogConstants.URL_UPLOAD;
        if (net == null || dir == null || TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Log and crash uploads share this lock.
                synchronized (LogUploadControl.class) {
                    send(dir, type, net, url);
                }
            }
        }, "beltato_log_upload").start();
    }

    private static void send(File dir, String type, NetCallback net, String url) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The timestamp keeps names unique when a file of the same name is renamed again
            // later, e.g. sending_<millis>_log_x.txt.
            File sent = file.getName().startsWith(SENDING) ? file
                    : new File(dir, SENDING + System.currentTimeMillis() + "_" + file.getName());
            // Same lock as FileLogAdapter.write, so the rename never falls in the middle of an
            // append.
            synchronized (FileLogAdapter.class) {
                // Folders, and files that cannot be renamed, are skipped and left in place.
                if (!file.isFile() || (sent != file && !file.renameTo(sent))) {
                    continue;
                }
            }
            // Sent with every file: the type ("crash" or "log"), the device id and the custom
            // value.
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("imei", LogConstants.LOG_IMEI_SELF);
            params.put("custom", LogConstants.PARAM_CUSTOM);
            if (net.uploadFile(url, params, sent)) {
                sent.delete();
            }
        }
    }
}
