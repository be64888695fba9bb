package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * Holds the callback of the super auth request: AuthManager registers it before
 * PayRequestBuilder.requestAuth, which reports the result here.
 */
public class SdkResourceManager {

    private static SdkResourceManager instance;
    private KPAuthCallBack authCallBack;

    public static synchronized SdkResourceManager getInstance() {
        if (instance == null) {
            instance = new SdkResourceManager();
        }
        return instance;
    }

    public void setAuthCallBack(KPAuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    /**
     * Reports the super auth result to the registered callback, if any.
     */
    public void onAuthResult(boolean success) {
        // Read once into a local, so a release between the check and the call cannot make it null.
        KPAuthCallBack callBack = authCallBack;
        if (callBack == null) {
            return;
        }
        if (success) {
            callBack.onAuthSuccess();
        } else {
            callBack.onAuthFailed();
        }
    }

    public void release() {
        // Later results are then ignored, and the game's callback is no longer held.
        authCallBack = null;
    }
}
