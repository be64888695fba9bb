/*
 * Callback for the order request: createOrder calls exactly one of its two methods, on the main
 * thread.
 */
package com.beltato.supersdk.request;

import android.app.Activity;

/**
 * The answer of order creation.
 */
public abstract class OrderRequestCallback {

    public OrderRequestCallback(Activity activity) {
    }

    public abstract void onOrderCreated(String oid, String orderTime, String deepAttach);

    public abstract void onOrderFailed();
}
