package com.beltato.log.callback;

/**
 * Supplies the extra text that goes into each crash report.
 */
public interface CrashCustomCallback {

    /**
     * Written as its own line after the thread name, before the stack trace.
     */
    String getCustomInfo();
}
