/*
 * Contract for a channel's login, with results through KPLoginCallBack. It also covers logout,
 * whose listener is given through registerLogoutCallBack, and login state queries.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;

/**
 * Channel component "2": login and logout.
 */
public interface ILogin {
    void Login(Activity activity, KPLoginCallBack callBack, String tag);

    void LoginDefault(Activity activity, KPLoginCallBack callBack, String extra);

    void logoutAccount();

    void registerLogoutCallBack(KPLogoutCallBack callBack);

    boolean isLogin();

    boolean isLogged(Context context);
}
