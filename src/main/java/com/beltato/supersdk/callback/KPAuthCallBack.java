package com.beltato.supersdk.callback;

/**
 * Result of the SDK's authorization.
 */
public interface KPAuthCallBack {
    /**
     * SdkResourceManager.onAuthResult calls one of these per reported result.
     */
    void onAuthSuccess();

    void onAuthFailed();
}
