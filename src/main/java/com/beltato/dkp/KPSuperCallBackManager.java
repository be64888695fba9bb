package com.beltato.dkp;

import com.beltato.supersdk.callback.KPLogoutCallBack;

/**
 * Holds the game's logout callback for the DKP channel; a later registration replaces the earlier
 * one.
 */
public class KPSuperCallBackManager {

    private static final KPSuperCallBackManager instance = new KPSuperCallBackManager();
    /**
     * Null until the first registration.
     */
    private KPLogoutCallBack kpLogoutCallBack;

    public static KPSuperCallBackManager getIncetance() {
        return instance;
    }

    public KPLogoutCallBack getKPLogoutCallBack() {
        return kpLogoutCallBack;
    }

    /**
     * Passing null clears the callback, so later logouts reach nothing.
     */
    public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        this.kpLogoutCallBack = kpLogoutCallBack;
    }
}
