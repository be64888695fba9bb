package com.beltato.supersdk.utils;

import android.content.Context;

/**
 * Status flags: "pay_interface_status" (the pay lock) and "patch_path_now" (hot-fix patch path).
 */
public class StatusHelper extends BaseSetting {

    private StatusHelper(Context context) {
        super(context, "kpsuper_status");
    }

    public static StatusHelper getInstance(Context context) {
        // A new instance per call; all share the kpsuper_status file.
        return new StatusHelper(context);
    }
}
