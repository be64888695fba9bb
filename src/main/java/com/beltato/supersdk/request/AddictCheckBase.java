package com.beltato.supersdk.request;

import android.content.Context;

/**
 * The addiction check before a payment: hands the notice on as the message.
 */
public abstract class AddictCheckBase extends RequestCallback {

    public AddictCheckBase(Context context) {
        super(context);
    }

    /**
     * @param apiCode the server's message
     * @param message the addiction notice, empty when none applies
     */
    public abstract void checkAddictionAndPay(String apiCode, String message);

    @Override
    public void onResult(String result, String message) {
        checkAddictionAndPay(message, result);
    }
}
