package com.zalrezo.pay.callback;

/**
 * One callback for two answers: the captcha text (isCheckCode true) and a claimed gift code
 * (isCheckCode false).
 */
public interface GetCodeCallBack {
    void onRequestSuccess(String code, boolean isCheckCode);

    /**
     * One failure for both requests; it does not say which one failed.
     */
    void onRequestFailure();
}
