package com.beltato.log.callback;

/**
 * A log sink that LogUtil fans each message out to.
 */
public interface LogCallback {

    /**
     * CLogAdapter writes d and e only while SWITCH_ANDROID is on.
     */
    void d(String tag, String msg);

    void e(String tag, String msg);

    /**
     * @param stack the thread, process and stack text built by LogUtil.s
     */
    void s(String tag, String msg, String stack);
}
