package com.zalrezo.pay.constants;

/**
 * Platform switches. The account dialogs show their back button when both login flags are true;
 * ISSUE (store review) hides the float logo's message count.
 */
public class PayConstants {
    /**
     * Static and not final, so they can be set at run time before a dialog reads them.
     */
    public static boolean KP_TT_LOGIN_CLOSE_BTN = true;
    public static boolean KP_FLB_LOGIN_CANCEL = true;
    public static boolean ISSUE = false;
}
