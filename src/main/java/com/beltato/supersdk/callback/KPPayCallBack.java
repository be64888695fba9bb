package com.beltato.supersdk.callback;

/**
 * Result of a payment.
 */
public interface KPPayCallBack {
    /**
     * A cancel is reported separately from a failure.
     */
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();
}
