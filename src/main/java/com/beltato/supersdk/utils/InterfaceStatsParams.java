package com.beltato.supersdk.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * Counts the outcomes of the SDK interfaces, one counter per act.
 */
public class InterfaceStatsParams extends BaseSetting {

    public enum InterfaceAct {
        DKP_AUTH_SUCCESS, DKP_AUTH_FAIL, SUPER_AUTH_SUCCESS, SUPER_AUTH_FAIL, DKP_LOGIN_SUCCESS, DKP_LOGIN_FAIL,
        DKP_LOGIN_CANCEL, PAY_SUCCESS, PAY_FAIL, PAY_CANCEL
    }

    private InterfaceStatsParams(Context context) {
        super(context, "kpsuper_interface_stats");
    }

    public static InterfaceStatsParams getStats(Context context) {
        return new InterfaceStatsParams(context);
    }

    public void saveAct(InterfaceAct act) {
        // Counts start at 0. Keys are enum names, so renaming a constant restarts its count.
        preferences.edit().putInt(act.name(), preferences.getInt(act.name(), 0) + 1).apply();
    }

    /**
     * @return the counts as a JSON object by act name
     */
    public String getCounts() {
        // Only acts counted so far appear, e.g. {"PAY_FAIL":1}; an empty store gives {}.
        return new JSONObject(preferences.getAll()).toString();
    }
}
