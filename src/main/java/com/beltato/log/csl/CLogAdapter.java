/*
 * Writes d and e messages to logcat while SWITCH_ANDROID is on, and s messages while
 * SWITCH_TASK_ANDROID is on, with LOG_HEAD prefixed to every tag.
 */
package com.beltato.log.csl;

import android.util.Log;

import com.beltato.log.callback.LogCallback;

/**
 * The logcat sink.
 */
public class CLogAdapter implements LogCallback {

    @Override
    public void d(String tag, String msg) {
        if (LogConstants.SWITCH_ANDROID) {
            // Concatenating with an empty string turns a null msg into the text "null".
            Log.d(LogConstants.LOG_HEAD + tag, "" + msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (LogConstants.SWITCH_ANDROID) {
            Log.e(LogConstants.LOG_HEAD + tag, "" + msg);
        }
    }

    @Override
    public void s(String tag, String msg, String stack) {
        if (LogConstants.SWITCH_TASK_ANDROID) {
            // s joins the message and stack with a newline and logs them at debug level.
            Log.d(LogConstants.LOG_HEAD + tag, msg + "\n" + stack);
        }
    }
}
