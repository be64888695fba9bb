package com.beltato.supersdk.callback;

/**
 * Result of a plugin task such as a share: code 0 when it was done, anything else when it failed.
 */
public interface KPPluginTaskListener {
    /**
     * Test the code, not msg, to tell success from failure.
     */
    void onTaskResult(int code, String msg);
}
