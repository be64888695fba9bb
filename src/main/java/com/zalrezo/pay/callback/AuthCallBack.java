package com.zalrezo.pay.callback;

/**
 * The result of BeltatoMainPay.authorization.
 */
public interface AuthCallBack {
    /**
     * Authorization did not pass.
     */
    void onAuthFailed();

    void onAuthSuccess();
}
