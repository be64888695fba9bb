/*
 * Runs authorization in two stages. First, PayRequestBuilder sends a server request whose result
 * reaches the callback registered with SdkResourceManager. Only if that succeeds does the channel
 * component's own auth run. Each outcome is recorded in the interface statistics. init must run
 * before auth, since auth returns without calling any callback while the component is null.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.manager.SdkResourceManager;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.LogUtil;

public class AuthManager {

    private IAuth authComponent;
    private static AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void init() {
        // Component "1" from the loaded SDK configuration; while this is null, auth does nothing.
        authComponent = (IAuth) SDKConfigLoader.getInstance().getComponent("1");
    }

    public void auth(final Context context, final KPAuthCallBack callback) {
        LogUtil.d("", "kp auth begin");
        if (authComponent == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");

        // Wraps the game's callback for the channel stage: the game is told first, then
        // DKP_AUTH_SUCCESS or DKP_AUTH_FAIL is saved.
        final KPAuthCallBack authCallback = new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                callback.onAuthSuccess();
                InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_SUCCESS);
            }

            @Override
            public void onAuthFailed() {
                callback.onAuthFailed();
                InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_FAIL);
            }
        };

        // Handles the server stage's result. On success it sets up pay requests with the
        // application context, records SUPER_AUTH_SUCCESS and then hands off to the channel
        // component with authCallback.
        final KPAuthCallBack kpauthCallBack = new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                LogUtil.d("", "kp->have->urlS auth begin");
                android.util.Log.e("csl_test", "超级包授权成功");
                CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
                PayRequestBuilder.initAfterAuth(context.getApplicationContext());
                InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_SUCCESS);
                authComponent.auth(context, authCallback);
            }

            @Override
            public void onAuthFailed() {
                LogUtil.d("", "superSDK->kp->have->nourl auth begin");
                // A super-auth failure is recorded as SUPER_AUTH_FAIL, and the channel stage never
                // runs.
                InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_FAIL);
                callback.onAuthFailed();
            }
        };

        // Registered before requestAuth is called, so the callback is in place before the request
        // goes out.
        SdkResourceManager.getInstance().setAuthCallBack(kpauthCallBack);
        PayRequestBuilder.requestAuth(context);
    }
}
