package com.beltato.supersdk.request;

import android.app.Activity;

/**
 * The answer of the pay ways query.
 */
public abstract class PayWaysCallback {

    /**
     * The activity is not kept; the constructor ignores its argument.
     */
    public PayWaysCallback(Activity activity) {
    }

    /**
     * @param payWays the pay way codes ("1" alipay, "6" bank); null or empty when the channel pays
     *                directly, which is also the answer when the query fails
     */
    public abstract void onPayWaysResult(String[] payWays);
}
