/*
 * Reports how a login ended: success with the user's info, failure, or cancel.
 */
package com.beltato.supersdk.callback;

import com.beltato.supersdk.model.UserInfo;

/**
 * Result of a login.
 */
public interface KPLoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
