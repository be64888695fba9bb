/*
 * Plugin listener whose only active hook is onLoginSuccess, which reads an age from the login's
 * deepattatch JSON into the static AGE that MIOther.getAddictionInfo reports; every other event is
 * ignored.
 */
package com.telmerio.misdksdk;

import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pluginface.PluginIListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPluginListener implements PluginIListener {

    @Override
    public void onRegistSuccess(UserInfo userInfo) {

    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        CLog.d("onLoginSuccess", "getDeepattatch:" + userInfo.getDeepattatch());
        try {
            JSONObject jsb = new JSONObject(userInfo.getDeepattatch());

            // getInt throws JSONException when "adult" or "age" is missing or cannot be read as an
            // int, and the catch then resets AGE to 0.
            int code = jsb.getInt("adult");
            int age = jsb.getInt("age");

            // An "adult" value of 407 or 408 stores the reported age, 409 stores 0, and any other
            // value leaves AGE as an earlier login set it.
            switch (code) {
                case 407:
                    AGE = age;
                    break;
                case 408:
                    AGE = age;
                    break;
                case 409:
                    AGE = 0;
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AGE = 0;
        }
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginCanceled() {

    }

    @Override
    public void onPaySuccess(PayParams payParams, String result) {

    }

    @Override
    public void onPayFailed(PayParams payParams, String result) {

    }

    @Override
    public void onPayCancel(PayParams payParams, String result) {

    }

    @Override
    public void onLogout(boolean isSwitchAccount) {

    }

    public static int AGE = 0;

    @Override
    public void onUploadData(UpLoadData upLoadData, int type) {

    }


}
