package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.utils.BaseSetting;

import org.json.JSONObject;

/**
 * Counts the player's taps in the float window, one counter per act; the counts go to the server
 * with the role report.
 */
public class UserStatsParams extends BaseSetting {

    public enum UserAct {
        BTN_FLOAT_HOME, BTN_FLOAT_ACT, BTN_FLOAT_GIFT, BTN_FLOAT_VIP, HOME_TIP_CANCEL
    }

    private UserStatsParams(Context context) {
        super(context, "kp_user_stats");
    }

    public static UserStatsParams getUserStatsParams(Context context) {
        return new UserStatsParams(context);
    }

    public void saveUserAct(UserAct act) {
        // Adds one to the act's count, starting from 0. The key is the enum constant's name, so
        // renaming a constant starts a new counter.
        preferences.edit().putInt(act.name(), preferences.getInt(act.name(), 0) + 1).apply();
    }

    public String getCounts() {
        // Every key of the file goes out, e.g. {"BTN_FLOAT_VIP":3}. Acts that were never tapped
        // are absent.
        return new JSONObject(preferences.getAll()).toString();
    }
}
