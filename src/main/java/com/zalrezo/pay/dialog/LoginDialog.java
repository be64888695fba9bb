/*
 * Builds the login screen for one of three modes. The mode is used as an index into both the hint
 * text and the login way sent to the server. Login and register share submit: it checks the input,
 * shows a progress dialog and sends one login request. On success the dialog closes, a
 * registration is reported to the register callback, and the result goes to UserUtil.onLogin.
 * Every other button first closes this dialog, then either reports a cancel to the login callback
 * or opens one of the recovery dialogs.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackManager;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.response.RegisterResult;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 登录界面: account or phone (by mode) and password; login, register, and the ways to find a lost
 * password or account. A refused login shows the server's message and the screen stays; closing
 * it cancels the login.
 */
public class LoginDialog extends BaseBlurDialog implements View.OnClickListener {
    /**
     * The mode values are indexes into WAYS and HINTS, so the constructor expects 0, 1 or 2.
     */
    public static final int MODE_ANY = 0;
    public static final int MODE_NAME = 1;
    public static final int MODE_TEL = 2;
    /**
     * The login way for each mode, sent with the request. MODE_ANY sends an empty way.
     */
    private static final String[] WAYS = {"", "name", "tel"};
    /**
     * The hint for each mode. It is also used in the toast shown when the account field is empty.
     */
    private static final String[] HINTS = {"账号或手机号", "账号", "手机号"};

    private final int mode;
    private View rootView;
    private EditText accountInput;
    private EditText passwordInput;
    private View loginButton;
    private View registerButton;
    private View findPwdButton;
    private View forgetAccountButton;
    private View findEmailButton;
    private View closeButton;

    public LoginDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Looks up a widget of the inflated layout by its resource name. It works only after rootView
     * has been set.
     */
    private View view(String name) {
        return ReflectResource.getInstance(mContext).getWidgetView(rootView, name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_layout");
        accountInput = (EditText) view("beltato_login_account_et");
        passwordInput = (EditText) view("beltato_login_pwd_et");
        loginButton = view("beltato_login_bt");
        registerButton = view("beltato_register_bt");
        findPwdButton = view("beltato_login_find_pwd_tv");
        forgetAccountButton = view("beltato_login_forget_account_tv");
        findEmailButton = view("beltato_login_find_email_tv");
        closeButton = view("beltato_btn_close");
        accountInput.setHint(HINTS[mode]);
        // In phone mode the field starts empty instead of holding the cached account name.
        if (mode != MODE_TEL) {
            accountInput.setText(KPSDKLoginCache.getInstance(mContext).loadKey(KPSDKLoginCache.KEY_ACCOUNT));
        }
        CheckUtil.inputFilterSpace(accountInput);
        // With the PayConstants flag off, this screen shows no close button and so offers no
        // cancel of its own.
        closeButton.setVisibility(PayConstants.KP_TT_LOGIN_CLOSE_BTN ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void initListener() {
        super.initListener();
        for (View v : new View[]{loginButton, registerButton, findPwdButton, forgetAccountButton, findEmailButton, closeButton}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Login and register leave the dialog open. It closes only when the request succeeds.
        if (v == loginButton || v == registerButton) {
            submit(v == registerButton);
            return;
        }
        // Every other button closes this screen before its action, so the dialog it opens takes
        // this one's place.
        dismiss();
        if (v == closeButton) {
            LoginCallBack cb = CallbackManager.getInstance().getLoginCallBack();
            if (cb != null) {
                cb.onLoginCanceled();
            }
        } else if (v == findPwdButton && mode == MODE_TEL) {
            DialogManager.getInstance().showFindPwdByPhoneDialog(mContext);
        } else if (v == findPwdButton) {
            DialogManager.getInstance().showFindPwdByNameDialog(mContext);
        } else if (v == forgetAccountButton) {
            DialogManager.getInstance().showForgetAccountDialog(mContext);
        } else {
            // The only button left to reach this branch is findEmailButton.
            DialogManager.getInstance().showFindAccountToEmailDialog(mContext);
        }
    }

    private void submit(final boolean register) {
        // Only the account is trimmed. The password is sent exactly as typed, spaces included.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The checks run in order and stop at the first failure: empty account, invalid number
        // (phone mode only), empty password. For example, an empty account in MODE_NAME shows a
        // toast built from "请输入" plus "账号".
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("请输入" + HINTS[mode], mContext);
        } else if (mode == MODE_TEL && !CheckUtil.isPhoneNumberValid(account)) {
            ToastUtil.showToast("请输入正确的手机号", mContext);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入密码", mContext);
        } else {
            // Both callbacks close this progress dialog before doing anything else.
            DialogManager.getInstance().showProgressDialog("", mContext);
            UserRequestManager.getInstance().login(mContext, register, WAYS[mode], account, password,
                    new PayRequestBuilder.ResponseCallback<UserRequestManager.LoginAnswer>() {
                        @Override
                        public void onSuccess(UserRequestManager.LoginAnswer data, String msg) {
                            DialogManager.getInstance().closeProgressDialog();
                            dismiss();
                            // The register callback is told before UserUtil.onLogin receives the
                            // result, and only when this was a registration.
                            RegisterCallBack cb = CallbackManager.getInstance().getRegisterCallBack();
                            if (register && cb != null) {
                                cb.onRegisterSuccess(new RegisterResult(data.user.getUserid(), data.user.getUsername()));
                            }
                            UserUtil.onLogin(mContext, data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            DialogManager.getInstance().closeProgressDialog();
                            // The server's message is shown and the screen stays open for another
                            // try. The login callback is not called here.
                            ToastUtil.showToast(msg, mContext);
                            RegisterCallBack cb = CallbackManager.getInstance().getRegisterCallBack();
                            if (register && cb != null) {
                                cb.onRegisterFailed();
                            }
                        }
                    });
        }
    }
}
