/*
 * Reports how a login ended: canceled, failed, or success with the user.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.UserInfo;

public interface LoginCallBack {
    void onLoginCanceled();

    void onLoginFailed();

    void onLoginSuccess(UserInfo userInfo);
}
