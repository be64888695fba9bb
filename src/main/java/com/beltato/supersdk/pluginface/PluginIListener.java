package com.beltato.supersdk.pluginface;

import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;

/**
 * A plugin that sees each outcome (register, login, pay, logout, role report) before the host.
 * The String of the pay events is the game's extra info passed to pay.
 */
public interface PluginIListener {
    void onRegistSuccess(UserInfo userInfo);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();

    void onPaySuccess(PayParams payParams, String extraGameInfo);

    void onPayFailed(PayParams payParams, String extraGameInfo);

    void onPayCancel(PayParams payParams, String extraGameInfo);

    void onLogout(boolean isSwitchAccount);

    void onUploadData(UpLoadData upLoadData, int type);
}
