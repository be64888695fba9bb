/*
 * Drives login and logout through component "2" from the SDK configuration. login nests three
 * callbacks: LoginCallback takes the channel result, the inner callback records statistics and
 * settles the result, and the game's callback hears the outcome. A NotifyInfo set through
 * setNotifyInfo blocks every login attempt. The activity of the last login call is kept so a later
 * logout can stop KPOnlineService.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.request.LoginVerifyCallback;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.ReYunUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login flow: channel login, then an addiction check, then either a direct result for the "beltato"
 * channel or server verification for the rest.
 */
public class LoginManager {

    public boolean loginAllowed = true;
    private ILogin loginComponent;
    private static LoginManager instance;
    /**
     * When non-null, each login call shows this notice on the UI thread and returns without
     * starting a login; it stays set until setNotifyInfo is called again.
     */
    private NotifyInfo notifyInfo = null;
    /**
     * Activity from the last login call, assigned even when that login then returns early; the
     * logout wrapper uses it to stop KPOnlineService.
     */
    private Activity activity = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init() {
        loginComponent = (ILogin) SDKConfigLoader.getInstance().getComponent("2");
    }

    public void login(final Activity act, final KPLoginCallBack callback, final String extra) {
        this.activity = act;
        if (loginComponent == null) {
            return;
        }

        // On this path only the LOGIN_NOCALLBACK event is sent; the game's callback is never
        // called.
        if (notifyInfo != null) {
            ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotifyDialog notifyDialog = new NotifyDialog(act);
                    notifyDialog.setShowContent(notifyInfo);
                    notifyDialog.show();
                }
            });
            return;
        }


        CheckSDKUtils.setSuperCheckEnable("kpsuper_login");
        final KPLoginCallBack kploginCallBack = new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_SUCCESS);

                // For the "beltato" channel the login is accepted as-is: the credentials are cached,
                // the caller is told, and the online service starts with the registration and
                // timestamp times.
                if (KPSuperSDK.getDeepChannel().equals("beltato")) {
                    KPSuperConstants.USER_OPENID = userInfo.getOpenid();
                    KPSuperConstants.USER_TOKEN = userInfo.getToken();
                    userInfo.setShowUserIDLog(true);
                    callback.onLoginSuccess(userInfo);
                    ReYunUtil.setLoginWithAccountID(userInfo.getOpenid(), 0,KPSuperConstants.GAME_ID, userInfo.getUsername(), "");
                    PayRequestBuilder.initAfterLogin(act);
                    PayRequestBuilder.reportAction(act, 2);
                    // The service started here is stopped again by the wrapper that
                    // registerLogoutCallback installs.
                    Intent i = new Intent(act, KPOnlineService.class);
                    i.putExtra("regtime", userInfo.getRegtime());
                    i.putExtra("timestamp", userInfo.getTimestamp());
                    act.startService(i);
                } else {
                    // For other channels, the game's extra string and the user's deep attachment
                    // are sent as JSON along with the deprecated user id and the token. The
                    // attachment is concatenated with "", so null becomes "null". A JSONException
                    // is ignored, and whatever fields were already put are sent.
                    // LoginVerifyCallback reports the result to the game.
                    JSONObject parames = new JSONObject();
                    try {
                        parames.put("gameattach", extra);
                        parames.put("dkpattach", userInfo.getDeepattatch() + "");
                    } catch (JSONException e) {
                    }
                    PayRequestBuilder.verifyLogin(act, UserInfo.getDeprecatedUserID(userInfo), userInfo.getToken(), parames.toString(), new LoginVerifyCallback(act, callback));
                }

            }

            @Override
            public void onLoginFailed() {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_FAIL);
                callback.onLoginFailed();
            }

            @Override
            public void onLoginCanceled() {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_CANCEL);
                callback.onLoginCanceled();
            }


        };

        // The channel reports to LoginCallback, so each success passes through the addiction check
        // before kploginCallBack sees it.
        KPLoginCallBack loginCallBack = new LoginCallback(this, act, kploginCallBack);


        loginComponent.LoginDefault(act, loginCallBack, extra);
    }

    /**
     * Asks the component without a context and returns false when no component is loaded;
     * isLoggedIn passes a context instead but marks the same check key.
     */
    public boolean isLogin() {
        if (loginComponent == null) {
            return false;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");

        return loginComponent.isLogin();
    }

    public boolean isLoggedIn(Context context) {
        if (loginComponent == null) {
            return false;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");

        return loginComponent.isLogged(context);
    }

    public void registerLogoutCallback(final KPLogoutCallBack callback) {
        if (loginComponent == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_registerLogoutCallBack");

        // The component gets a wrapper, so the online service is stopped before the game's
        // callback hears of the logout.
        loginComponent.registerLogoutCallBack(new KPLogoutCallBack() {
            @Override
            public void onLogout(boolean connected) {
                if (activity != null) {
                    activity.stopService(new Intent(activity, KPOnlineService.class));
                }
                callback.onLogout(connected);
            }
        });
    }

    public void logout() {
        if (loginComponent == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_logoutAccount");

        loginComponent.logoutAccount();
    }

    /**
     * Passing null lifts the login block, letting login calls reach the channel again.
     */
    public void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }
}
