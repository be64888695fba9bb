package com.beltato.supersdk.utils;

import android.content.Context;

/**
 * App settings: the device facts saved once at init, and the platform's flags.
 */
public class KPAppSetting extends BaseSetting {

    private KPAppSetting(Context context) {
        super(context, "kpsuper_app_setting");
    }

    public static KPAppSetting getInstance(Context context) {
        // A new instance per call; all share the kpsuper_app_setting file.
        return new KPAppSetting(context);
    }
}
