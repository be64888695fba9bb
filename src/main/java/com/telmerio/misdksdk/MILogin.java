/*
 * Implements ILogin over MISDK: both login entry points ignore the tag and start the same
 * MiCommplatform login, logout and isLogin reset or read MISDK's flag, and the logout callback is
 * parked in KPSuperCallBackManager for MISDK.logoutAccount to call.
 */
package com.telmerio.misdksdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;

public class MILogin implements ILogin {

    @Override
    public void Login(Activity activity, KPLoginCallBack callBack,String tag) {
        Log.e("====>", "Login");
        MISDK.getInstance().Login(activity, callBack);
    }

    @Override
    public void LoginDefault(Activity activity, KPLoginCallBack callBack, String tag) {
        Log.e("====>", "Login");
        MISDK.getInstance().Login(activity, callBack);
    }

    @Override
    public void logoutAccount() {
        MISDK.getInstance().logoutAccount();
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        KPSuperCallBackManager.getInstance().setKPLogoutCallBack(kpLogoutCallBack);
    }

    @Override
    public boolean isLogin() {
        return MISDK.getInstance().isLogin();
    }
    @Override
    public boolean isLogged(Context context) {
        // Returns false for any context; login state is exposed through isLogin instead.
        return false;
    }

}
