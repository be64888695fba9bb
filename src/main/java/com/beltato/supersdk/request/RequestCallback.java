package com.beltato.supersdk.request;

import android.content.Context;

/**
 * The answer of a request whose result is a text, such as the addiction check.
 */
public abstract class RequestCallback {

    /**
     * The context is not kept. Used with PayRequestBuilder, onResult runs on the main thread.
     */
    public RequestCallback(Context context) {
    }

    /**
     * @param result  the answer's text; for the addiction check the notice, empty when none applies
     * @param message the server's message
     */
    public abstract void onResult(String result, String message);
}
