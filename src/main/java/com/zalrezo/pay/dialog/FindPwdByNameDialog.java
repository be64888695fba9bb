/*
 * Starts password recovery from a username. The next button sends the typed account to
 * UserRequestManager.requestFindPassword behind a progress dialog, and a separate button switches
 * to the phone-based recovery dialog. Views are looked up by resource name in onCreateView, and
 * initListener and removeListener rely on that lookup having run. When KP_FLB_LOGIN_CANCEL allows
 * it, a cancel is forwarded as a click on the close button, which opens username login. The
 * structure mirrors FindPwdByPhoneDialog and differs only in the layout, the input check and the
 * request arguments.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class FindPwdByNameDialog extends BaseBlurDialog implements View.OnClickListener {

    private CustomText userNameInput;
    private TextView nextButton;
    private TextView closeButton;
    private View rootView;
    /**
     * Link to the phone-number variant of this flow.
     */
    private TextView phoneFindButton;

    public FindPwdByNameDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        userNameInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(rootView, "pay_find_pswd_username_et");
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_float_close");
        nextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_pay_findpwd_next_bt");
        phoneFindButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "pay_user_phone_find");

        //限制不能输入空格
        CheckUtil.inputFilterSpace(userNameInput);
    }

    @Override
    public void initListener() {
        super.initListener();

        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneFindButton.setOnClickListener(this);

        View btn_back = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_btn_close");
        // The back button is visible only if both flags are true. Its onCancel(null) then always
        // forwards to the close button.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {   //显示关闭按钮
            btn_back.setVisibility(View.VISIBLE);

            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel(null);
                }
            });
        } else {
            btn_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Forwarding as a close-button click gives cancel and close the same outcome, which is
        // opening username login.
        if(PayConstants.KP_FLB_LOGIN_CANCEL){
            closeButton.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        // This test stands apart from the else-if chain below. After a close click opens username
        // login, the phone and next tests still run against the other buttons' ids.
        if (v_id == closeButton.getId()) {
            UserUtil.userloginByName(mContext);
        }
        if (v_id == phoneFindButton.getId()) {
            // Opens the phone recovery dialog through DialogManager. This class does not dismiss
            // itself here.
            DialogManager.getInstance().showFindPwdByPhoneDialog(mContext);
        } else if (v_id == nextButton.getId()) {
            // The text is passed untrimmed. submitAccount rejects only an empty value.
            String username = userNameInput.getText().toString();
            submitAccount(username);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("pay_find_pwd_by_name_layout");
        bindViews();

        // Back-key and outside-touch cancelling follow the same flag that onCancel checks.
        this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return rootView;
    }

    @Override
    public void removeListener() {
        super.removeListener();
        closeButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        phoneFindButton.setOnClickListener(null);
    }

    /**
     * 提交账号
     */
    private void submitAccount(String account) {
        // Only null or empty input is rejected, with a message looked up by resource name. Any
        // other string is sent exactly as typed.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_account_is_null"), mContext);
        } else {
            // The progress dialog is left open when this method returns, because this class has no
            // code that closes it. The request passes 0 and 13, where the phone variant passes 1
            // and 12.
            DialogManager.getInstance().showProgressDialog("", mContext);

            //向服务器发起请求
            com.zalrezo.pay.manager.UserRequestManager.getInstance().requestFindPassword(mContext, 0, account, 13);
        }

    }
}
