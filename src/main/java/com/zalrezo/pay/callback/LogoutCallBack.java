package com.zalrezo.pay.callback;

/**
 * Tells the game that the player logged out (switchAccount false) or switched account.
 */
public interface LogoutCallBack {
    void onLogout(boolean switchAccount);
}
