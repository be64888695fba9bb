/*
 * Maps the super SDK's IOther calls onto DKPSDK and the payment library's stored login. Exit,
 * release, onCreate and the anti-addiction query forward to the DKPSDK singleton, while the user
 * and session ids are read from UserUtil's current LoginResult. The remaining lifecycle hooks do
 * nothing, and onKeyDown returns false, reporting every key as unhandled.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.util.UserUtil;

/**
 * Exit, anti-addiction info, creation and release go to the payment library; the ids are the
 * logged-in platform user's (null while nobody is) and the game id DKPSDK gives the platform. The
 * other hooks are no-ops for this channel.
 */
public class DKPOther implements IOther {

    @Override
    public void exitGame(Activity activity, KPExitCallBack callBack) {
        DKPSDK.getInstance().exit(activity, callBack);
    }

    @Override
    public void release() {
        DKPSDK.getInstance().release();
    }

    @Override
    public String getGameId() {
        return KPSuperSDK.getKPGameId();
    }

    @Override
    public String getUserId() {
        // The login result is fetched on each call rather than cached, so the id always follows
        // the library's current login.
        LoginResult login = UserUtil.getLoginResult();
        return login == null ? null : login.getUserid();
    }

    @Override
    public String getSessionId() {
        LoginResult login = UserUtil.getLoginResult();
        // The session id is the login's access token, and is null under the same condition as the
        // user id.
        return login == null ? null : login.getAccesstoken();
    }

    @Override
    public void getAddictionInfo(Context context, KPGetAddictInfoListener listener) {
        // The context is not passed on; DKPSDK takes only the listener.
        DKPSDK.getInstance().getAddictInfo(listener);
    }

    @Override
    public void onCreate(Activity activity) {
        // onCreate is the one lifecycle hook this channel forwards; the others below are empty.
        DKPSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
