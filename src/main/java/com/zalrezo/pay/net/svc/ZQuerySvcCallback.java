package com.zalrezo.pay.net.svc;

import android.content.Context;

import com.beltato.supersdk.utils.ToastUtil;

/**
 * The answer of a net.svc request; a failure shows the server's message unless overridden.
 */
public abstract class ZQuerySvcCallback {
    /**
     * Kept for the default failure toast, and held for as long as this callback lives.
     */
    protected final Context context;

    public ZQuerySvcCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess();

    /**
     * Override this to handle a failure another way.
     */
    public void onFailure(int code, String msg) {
        ToastUtil.showToast(msg, context);
    }
}
