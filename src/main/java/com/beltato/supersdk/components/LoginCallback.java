/*
 * Sits between the channel login and LoginManager's callback. A successful channel login first
 * goes to a server addiction check with the user, and the chain that starts at
 * AddictionCheckCallback decides whether success is reported. Failure and cancel pass straight
 * through. The LoginManager argument is not stored.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.request.PayRequestBuilder;

class LoginCallback implements KPLoginCallBack {

    final Activity activity;
    final KPLoginCallBack callback;

    LoginCallback(final LoginManager loginManager, final Activity activity, final KPLoginCallBack callback) {

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(final UserInfo userInfo) {
        PayRequestBuilder.checkAddiction(activity, new AddictionCheckCallback(this, activity, userInfo));
    }

    @Override
    public void onLoginFailed() {
        callback.onLoginFailed();
    }

    @Override
    public void onLoginCanceled() {
        callback.onLoginCanceled();
    }
}
