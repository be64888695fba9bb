/*
 * Ends a login blocked by the age check: when the notice dialog is dismissed, the game's failure
 * callback runs and then the account is logged out through KPSuperSDK.
 */
package com.beltato.supersdk.components;

import android.content.DialogInterface;

import com.beltato.supersdk.api.KPSuperSDK;

class DismissListener implements DialogInterface.OnDismissListener {

    final AddictionListener addictionListener;


    DismissListener(final AddictionListener addictionListener) {
        this.addictionListener = addictionListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.addictionListener.addictionCheckCallback.loginCallback.callback.onLoginFailed();
        // 退出账号
        KPSuperSDK.logoutAccount();
    }
}
