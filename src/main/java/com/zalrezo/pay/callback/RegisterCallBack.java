/*
 * Reports how a registration ended; success carries the register result.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.RegisterResult;

public interface RegisterCallBack {
    void onRegisterSuccess(RegisterResult registerResult);

    void onRegisterFailed();
}
