package com.zalrezo.pay.manager;

import android.content.Context;

import com.zalrezo.pay.callback.GetCodeCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.ToastUtil;

/**
 * Holds the callbacks the screens answer to: the game's login, register and logout callbacks and
 * the open gift-code dialog's captcha / gift code callback.
 */
public class CallbackManager {
    /**
     * Created eagerly and shared. Each setter replaces the earlier callback, so only the latest
     * screen hears the answers.
     */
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

    /**
     * Hands a code request's answer to the current GetCodeCallBack as (code, isCheckCode), or its
     * failure, with the server's message as a toast when toastContext is given.
     */
    public PayRequestBuilder.ResponseCallback<String> codeAnswer(final boolean isCheckCode, final Context toastContext) {
        // The callback reads getCodeCallBack when the answer arrives, not when the request is
        // made. A dialog registered after the request still gets it, and with none registered a
        // success is dropped.
        return new PayRequestBuilder.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                if (getCodeCallBack != null) {
                    getCodeCallBack.onRequestSuccess(data, isCheckCode);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Captcha fetches pass a null context, so their failures report only
                // onRequestFailure, with no toast.
                if (toastContext != null) {
                    ToastUtil.showToast(msg, toastContext);
                }
                if (getCodeCallBack != null) {
                    getCodeCallBack.onRequestFailure();
                }
            }
        };
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public RegisterCallBack getRegisterCallBack() {
        return registerCallBack;
    }

    /**
     * The two are set together, so passing null for either one clears it.
     */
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
