package com.beltato.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * Unwraps ContextWrapper layers until an Activity is found; null when none is.
     */
    public static Activity scanForActivity(Context context) {
        // Null, or a chain ending in a non-wrapper context such as an application's base, gives
        // null.
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
