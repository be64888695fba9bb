/*
 * Stand-in for the ReYun game analytics SDK (com.reyun.sdk.ReYunGame), which is not on a public
 * package registry. It holds only the members ReYunUtil calls. ReYunUtil gates every call behind
 * superReYunExist(), which is false, so none of them is reached at run time and each does nothing.
 */
package com.reyun.sdk;

import android.content.Context;

import java.util.Map;

public class ReYunGame {

    public enum Gender {
        M, F, UNKNOWN
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
    }

    public static void setRegisterWithAccountID(String account, String accountType, Gender gender, String age,
                                                String serverId, String accountName) {
    }

    public static void exitSdk() {
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
    }

    public static void setLoginWithAccountID(String account, int level, String serverName, String serverId,
                                             Gender gender, String role) {
    }

    public static void setPayment(String account, String order, String orderType, float price, float value,
                                  String payment, long count, int status) {
    }

    public static void setPaymentStart(String account, String order, String orderType, float price, float value,
                                       String payment, long count) {
    }
}
