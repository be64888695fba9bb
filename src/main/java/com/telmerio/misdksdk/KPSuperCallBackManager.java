/*
 * Holds the one logout callback that MILogin registers and MISDK.logoutAccount invokes, behind a
 * lazily created singleton.
 */
package com.telmerio.misdksdk;

import com.beltato.supersdk.callback.KPLogoutCallBack;

public class KPSuperCallBackManager {

    private KPSuperCallBackManager() {
    }

    private static KPSuperCallBackManager callBackManager;

    public static KPSuperCallBackManager getInstance() {
        if (callBackManager == null) {
            callBackManager = new KPSuperCallBackManager();
        }
        return callBackManager;
    }


    /**
     * Static, so the stored callback is shared whichever instance sets it; a later registration
     * replaces the earlier one.
     */
    private static KPLogoutCallBack kpLogoutCallBack;

    public KPLogoutCallBack getKPLogoutCallBack() {
        return kpLogoutCallBack;
    }

    public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        KPSuperCallBackManager.kpLogoutCallBack = kpLogoutCallBack;
    }

}
