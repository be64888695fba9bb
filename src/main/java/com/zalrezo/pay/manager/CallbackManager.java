package com.zalrezo.pay.manager;

import com.zalrezo.pay.callback.GetCodeCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;

/**
 * Holds the callbacks the screens answer to: the game's login, register and logout callbacks and
 * the open gift-code dialog's captcha / gift code callback.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();

    private GetCodeCallBack getCodeCallBack;
    private LoginCallBack loginCallBack;
    private RegisterCallBack registerCallBack;
    private LogoutCallBack logoutCallBack;

    public static CallbackManager getInstance() {
        return instance;
    }

    public GetCodeCallBack getGetCodeCallBack() {
        return getCodeCallBack;
    }

    public void setGetCodeCallBack(GetCodeCallBack getCodeCallBack) {
        this.getCodeCallBack = getCodeCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public RegisterCallBack getRegisterCallBack() {
        return registerCallBack;
    }

    public void setLoginCallBacks(LoginCallBack loginCallBack, RegisterCallBack registerCallBack) {
        this.loginCallBack = loginCallBack;
        this.registerCallBack = registerCallBack;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }
}
