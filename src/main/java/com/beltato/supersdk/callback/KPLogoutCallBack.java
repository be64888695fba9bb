package com.beltato.supersdk.callback;

/**
 * Told when the user is logged out; isSwitchAccount is true when the logout comes from switching
 * account.
 */
public interface KPLogoutCallBack {
    /**
     * false for a plain logout, true when switching account.
     */
    void onLogout(boolean isSwitchAccount);
}
