package com.beltato.supersdk.request;

import android.app.Activity;
import android.content.Intent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.ReYunUtil;

/**
 * Finishes a channel login once the server has verified it, as LoginManager does at once for the
 * "beltato" channel; a refused or failed verification fails the login.
 */
public class LoginVerifyCallback implements PayRequestBuilder.ResponseCallback<UserInfo> {

    private final Activity activity;
    private final KPLoginCallBack callback;

    public LoginVerifyCallback(Activity activity, KPLoginCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserInfo userInfo, String msg) {
        if (userInfo == null) {
            onFailure(-1, msg);
            return;
        }
        KPSuperConstants.USER_OPENID = userInfo.getOpenid();
        KPSuperConstants.USER_TOKEN = userInfo.getToken();
        userInfo.setShowUserIDLog(true);
        callback.onLoginSuccess(userInfo);
        ReYunUtil.setLoginWithAccountID(userInfo.getOpenid(), 0, KPSuperConstants.GAME_ID, userInfo.getUsername(), "");
        PayRequestBuilder.initAfterLogin(activity);
        PayRequestBuilder.reportAction(activity, 2);
        Intent i = new Intent(activity, KPOnlineService.class);
        i.putExtra("regtime", userInfo.getRegtime());
        i.putExtra("timestamp", userInfo.getTimestamp());
        activity.startService(i);
    }

    @Override
    public void onFailure(int code, String msg) {
        callback.onLoginFailed();
    }
}
