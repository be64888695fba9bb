package com.beltato.supersdk.callback;

/**
 * Receives the whole-number percent of a download on every progress refresh.
 */
public interface ProgressBarCallBack {
    /**
     * Called repeatedly during a download; keep the work light.
     */
    void forward(int percent);
}
