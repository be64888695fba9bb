package com.beltato.log.csl;

import android.content.Context;

import com.beltato.log.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to a crash file for LogUploadControl.uploadCrashLog, then hands it
 * to the handler that was installed before. It is installed once per process: a reporter the game
 * installs later keeps it as its previous handler, so a later init only moves the crash folder.
 */
public class BaseCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final BaseCrashHandler instance = new BaseCrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;
    private File crashDir;
    private boolean installed;

    public static BaseCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The crash folder moves on every init, but the handler is installed only once.
        crashDir = new File(context.getFilesDir(), "beltato_crash");
        if (!installed) {
            installed = true;
            // The handler that was set before the first init. Later inits keep it.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public File getCrashDir() {
        return crashDir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Without the switch, or before any init, no file is written, but the earlier handler
        // still runs.
        if (LogConstants.SWITCH_NEEDCRASHLOG && crashDir != null) {
            try {
                crashDir.mkdirs();
                // One file per crash, named by milliseconds. Two crashes in the same millisecond
                // overwrite one file.
                PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + System.currentTimeMillis() + ".txt")));
                writer.println("thread: " + thread.getName());
                if (LogUtil.crashCustomCallback != null) {
                    writer.println(LogUtil.crashCustomCallback.getCustomInfo());
                }
                ex.printStackTrace(writer);
                writer.close();
            } catch (Exception e) {
                // A failed write is only logged, and the exception is still handed on.
                LogUtil.e("crash", "崩溃日志写入失败:" + e);
            }
        }
        // With no earlier handler, the exception stops here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
