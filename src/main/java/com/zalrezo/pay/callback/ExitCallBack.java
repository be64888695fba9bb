package com.zalrezo.pay.callback;

/**
 * Called when the player confirms the exit; a cancelled exit calls nothing.
 */
public interface ExitCallBack {
    void onExitSueecss();
}
