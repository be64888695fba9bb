/*
 * Reports how a payment ended: canceled, failed or succeeded.
 */
package com.zalrezo.pay.callback;

public interface PayCallBack {
    void onPayCancel();

    void onPayFailed();

    void onPaySuccess();
}
