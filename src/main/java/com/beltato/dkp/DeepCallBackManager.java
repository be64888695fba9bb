/*
 * Keeps the single LogoutCallBack handed to the payment library; on each logout it looks up the
 * game's callback and forwards the switch-account flag.
 */
package com.beltato.dkp;

import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;

/**
 * Hands the payment library's logout on to the game's callback held by KPSuperCallBackManager.
 */
public class DeepCallBackManager {

    private static final DeepCallBackManager instance = new DeepCallBackManager();

    private final LogoutCallBack logoutCallBack = new LogoutCallBack() {
        @Override
        public void onLogout(boolean switchAccount) {
            // The lookup happens at each logout, so a callback registered after this adapter was
            // handed out is still reached; when none is registered the logout is dropped.
            KPLogoutCallBack callBack = KPSuperCallBackManager.getIncetance().getKPLogoutCallBack();
            if (callBack != null) {
                callBack.onLogout(switchAccount);
            }
        }
    };

    public static DeepCallBackManager getIncetance() {
        return instance;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }
}
