package com.zalrezo.pay.util;

import android.content.Context;

import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.dialog.LoginDialog;
import com.zalrezo.pay.manager.CallbackManager;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.response.LoginResult;

/**
 * The logged-in user, and the ways back to the login screen.
 */
public class UserUtil {
    /**
     * Null means nobody is logged in. onLogin sets it and logout clears it.
     */
    private static LoginResult loginResult;

    public static LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * The unread count of the user's messages; -1 while unknown or with no login.
     */
    public static int getMsgCount() {
        return loginResult == null ? -1 : loginResult.getMsgCount();
    }

    /**
     * With no login the count is dropped, and getMsgCount keeps returning -1.
     */
    public static void setMsgCount(int count) {
        if (loginResult != null) {
            loginResult.setMsgCount(count);
        }
    }

    /**
     * Keeps the session, caches the account and the server's login token for the next default
     * login, and hands the user to the game's login callback.
     */
    public static void onLogin(Context context, UserRequestManager.LoginAnswer answer) {
        loginResult = answer.login;
        KPSDKLoginCache cache = KPSDKLoginCache.getInstance(context);
        // Cached before the game's callback runs, so session and cache are already in place when
        // it is called.
        cache.saveKey(KPSDKLoginCache.KEY_ACCOUNT, loginResult.getUsername());
        cache.saveKey(KPSDKLoginCache.KEY_LOGIN_TOKEN, loginResult.getRefreshtoken());
        LoginCallBack cb = CallbackManager.getInstance().getLoginCallBack();
        // With no login callback registered, the session is still kept; only the game's notice is
        // skipped.
        if (cb != null) {
            cb.onLoginSuccess(answer.user);
        }
    }

    /**
     * Ends the session; the cached login token goes too, so the next default login asks again.
     */
    public static void logout(Context context) {
        loginResult = null;
        // The account name stays cached; only the token is emptied.
        KPSDKLoginCache.getInstance(context).saveKey(KPSDKLoginCache.KEY_LOGIN_TOKEN, "");
    }

    public static void userlogin(Context context) {
        showLogin(context, LoginDialog.MODE_ANY);
    }

    public static void userloginByName(Context context) {
        showLogin(context, LoginDialog.MODE_NAME);
    }

    public static void userloginByTel(Context context) {
        showLogin(context, LoginDialog.MODE_TEL);
    }

    private static void showLogin(Context context, int mode) {
        // Open account dialogs are closed first, so only the login screen remains.
        DialogManager.getInstance().closeAccountDialogs();
        new LoginDialog(context, mode).customShow();
    }
}
