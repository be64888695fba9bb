/*
 * Writes log lines to one file per day under logPath. Each of d, e and s is gated by its own
 * LogConstants switch. setLogPath must run first; until it does, every write is dropped. write is
 * static synchronized, so lines from several threads never interleave, and LogUploadControl holds
 * the same class lock while it renames a file.
 */
package com.beltato.log.file;

import android.content.Context;
import android.os.Environment;

import com.beltato.log.LogUtil;
import com.beltato.log.callback.LogCallback;
import com.beltato.log.csl.LogConstants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file sink: one file a day under the external storage folder named by the app.
 */
public class FileLogAdapter implements LogCallback {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 milliseconds.
     */
    private static final long KEEP_TIME = 7L * 24 * 60 * 60 * 1000;
    private static String logPath;

    public static String getLogPath() {
        return logPath;
    }

    public static void setLogPath(Context context, String appName) {
        File dir = new File(Environment.getExternalStorageDirectory(), appName);
        // The trailing separator lets a file name be appended to logPath directly.
        logPath = dir.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes the log files older than seven days.
     */
    public static void clearnLog() {
        // An unset path or an unreadable folder gives null here, so nothing is deleted.
        File[] files = logPath == null ? null : new File(logPath).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Only plain files are aged; a file last modified eight days ago exceeds KEEP_TIME and
            // is removed.
            if (file.isFile() && now - file.lastModified() > KEEP_TIME) {
                file.delete();
            }
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (LogConstants.SWITCH_KPFILE) {
            write("D", tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (LogConstants.SWITCH_KPFILE) {
            write("E", tag, msg);
        }
    }

    @Override
    public void s(String tag, String msg, String stack) {
        if (LogConstants.SWITCH_TASK_FILE) {
            write("S", tag, msg + "\n" + stack);
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (logPath == null) {
            return;
        }
        Date now = new Date();
        // With the default LOG_HEAD, tag "net" at level E gives a line such as "14:03:07.125
        // E/beltato_net: timeout".
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/"
                + LogConstants.LOG_HEAD + tag + ": " + msg;
        // The line is encoded only when the switch is on and a codec has been registered;
        // otherwise it is stored as plain text.
        if (LogConstants.SWITCH_ENCRYPT_FILE && LogUtil.codecCallback != null) {
            line = LogUtil.codecCallback.encode(line);
        }
        try {
            File dir = new File(logPath);
            // Recreates the folder on each write in case it was removed since the last one.
            dir.mkdirs();
            // The name is built from the current day in the default time zone, so the first write
            // after local midnight starts a new file.
            File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
            // The true argument opens the file in append mode, keeping earlier lines of the day.
            FileWriter writer = new FileWriter(file, true);
            writer.write(line + "\n");
            writer.close();
        } catch (Exception e) {
            // A log sink must never break its caller.
        }
    }
}
