package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;

/**
 * Login opens the payment library's login screen; LoginDefault, the one LoginManager calls, logs
 * in the cached account first. Logout uses the activity of the last login.
 */
public class DKPLogin implements ILogin {

    /**
     * Null until Login or LoginDefault has run. Each login overwrites it.
     */
    private Activity activity;

    @Override
    public void Login(Activity activity, KPLoginCallBack callBack, String tag) {
        this.activity = activity;
        DKPSDK.getInstance().login(activity, callBack);
    }

    @Override
    public void LoginDefault(Activity activity, KPLoginCallBack callBack, String extra) {
        this.activity = activity;
        // LoginDefault logs in the cached account through loginDefault instead of opening the
        // login screen.
        DKPSDK.getInstance().loginDefault(activity, callBack);
    }

    @Override
    public void logoutAccount() {
        // Logs out with the last login's Activity, which is null if no login has run.
        DKPSDK.getInstance().logoutAccount(activity);
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        // Passed to DKPSDK, not kept here.
        DKPSDK.getInstance().registerLogoutCallBack(kpLogoutCallBack);
    }

    @Override
    public boolean isLogin() {
        return DKPSDK.getInstance().isLogin();
    }

    @Override
    public boolean isLogged(Context context) {
        return DKPSDK.getInstance().isLogged(context);
    }
}
