/*
 * Handles the server's addiction-check reply after a channel login. A non-empty result sends the
 * flow on to an age query, and AddictionListener handles its answer with the result as the notice
 * text. A null or empty result reports the login as successful right away.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.request.RequestCallback;

class AddictionCheckCallback extends RequestCallback {

    final UserInfo userInfo;
    final LoginCallback loginCallback;

    AddictionCheckCallback(final LoginCallback loginCallback, final Context context, final UserInfo userInfo) {
        super(context);
        this.loginCallback = loginCallback;
        this.userInfo = userInfo;
    }

    @Override
    public void onResult(String result, String message) {
        if (result != null && !TextUtils.isEmpty(result)) {
            KPSuperSDK.getAddictionInfo(loginCallback.activity, new AddictionListener(this, result));
        } else {
            loginCallback.callback.onLoginSuccess(userInfo);
        }
    }
}
