package com.zalrezo.pay.manager;

import android.content.Context;

import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's requests: signed POSTs to the super SDK's ServerUrl + "/platform/...", answered
 * on the main thread.
 */
public class UserRequestManager {
    /**
     * Created eagerly and shared by every request.
     */
    private static final UserRequestManager instance = new UserRequestManager();

    /**
     * A login or registration answer: the session and the user the game gets.
     */
    public static class LoginAnswer {
        public LoginResult login;
        public UserInfo user;
    }

    public static UserRequestManager getInstance() {
        return instance;
    }

    /**
     * Posts params (may be null) to the platform path with the logged-in user's session token; the
     * server knows the user by it (the base params' openid is the super SDK's). With no config the
     * request fails to onFailure.
     */
    public <T> void query(Context context, String path, Map<String, String> params, Class<T> dataClass,
                          PayRequestBuilder.ResponseCallback<T> cb) {
        // Copied so that adding the token never changes the caller's map. sendFindAccountEmail
        // passes an immutable singletonMap, which would throw on put.
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        LoginResult login = UserUtil.getLoginResult();
        // With no login the token is sent as an empty string, not left out.
        all.put("token", login == null ? "" : login.getAccesstoken());
        SDKConfigObject config = KPSuperSDKManager.getInstance().getSDKParams();
        // A missing config makes the URL the text "null" followed by the path, instead of throwing
        // here.
        PayRequestBuilder.post((config == null ? null : config.getString("ServerUrl")) + path, all, dataClass, cb);
    }

    /**
     * Logs in, or registers, with account and password; way is "name", "tel" or "" (either). A null
     * password logs in with the cached login token instead.
     */
    public void login(Context context, boolean register, String way, String account, String password,
                      PayRequestBuilder.ResponseCallback<LoginAnswer> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("way", way);
        params.put("account", account);
        // Only null switches to the cached token. An empty password is still sent as a password.
        if (password == null) {
            params.put("logintoken", KPSDKLoginCache.getInstance(context).loadKey(KPSDKLoginCache.KEY_LOGIN_TOKEN));
        } else {
            params.put("password", password);
        }
        // Login and registration share the same params and answer type; only the path differs.
        query(context, register ? "/platform/register" : "/platform/login", params, LoginAnswer.class, cb);
    }

    /**
     * 发送邮箱: the result goes to the open FindAccountEmailDialog; a refusal also shows the
     * server's message.
     */
    public void sendFindAccountEmail(final Context context, String email) {
        // The answer's data is not read, so no data class is given; only success or failure
        // counts.
        query(context, "/platform/findaccount", Collections.singletonMap("email", email), null,
                new PayRequestBuilder.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        DialogManager.getInstance().onFindAccountEmailResult(true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.showToast(msg, context);
                        DialogManager.getInstance().onFindAccountEmailResult(false);
                    }
                });
    }

    /**
     * Asks the server to reset the password of account, by user name (way 0) or phone (way 1);
     * type is the request's SMS type. The server's answer is shown either way.
     */
    public void requestFindPassword(final Context context, int way, String account, int type) {
        Map<String, String> params = new HashMap<String, String>();
        // Numbers are sent as decimal text; way 1 with type 2 gives "1" and "2".
        params.put("way", "" + way);
        params.put("account", account);
        params.put("type", "" + type);
        query(context, "/platform/findpwd", params, String.class, new PayRequestBuilder.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // The spinner closes on both outcomes. On success the toast shows data, not msg.
                DialogManager.getInstance().closeProgressDialog();
                ToastUtil.showToast(data, context);
            }

            @Override
            public void onFailure(int code, String msg) {
                DialogManager.getInstance().closeProgressDialog();
                ToastUtil.showToast(msg, context);
            }
        });
    }

    /**
     * 获取验证码: the captcha text goes to the current GetCodeCallBack as (text, true).
     */
    public void requestCheckCode(Context context) {
        // With null params only the token is posted.
        query(context, "/platform/captcha", null, String.class, CallbackManager.getInstance().codeAnswer(true, null));
    }
}
