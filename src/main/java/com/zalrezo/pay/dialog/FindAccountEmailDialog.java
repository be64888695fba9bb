/*
 * Collects an email address for account recovery, validates it and passes it to UserRequestManager
 * while a progress dialog is shown. onCreateView inflates the layout and binds the views by
 * resource name; initListener and removeListener use those fields, so they depend on it having run
 * first. The submitted address is kept in the email field so that the later onEmailResult callback
 * can hand it to the success dialog. When KP_FLB_LOGIN_CANCEL is true, cancelling and the optional
 * back button both lead to the close branch of onClick, which closes this dialog through
 * DialogManager and opens phone login.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class FindAccountEmailDialog extends BaseBlurDialog implements View.OnClickListener {
    private CustomText emailInput;
    private TextView commitButton;
    private TextView closeButton;
    private View rootView;
    /**
     * Holds the last address sent from the commit button. onEmailResult reads it, so it stays null
     * until a submit has happened.
     */
    private String email;

    public FindAccountEmailDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_float_close");
        emailInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_check_email_ed");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_check_email_commit");
        //限制不能输入空格
        CheckUtil.inputFilterSpace(emailInput);
    }

    @Override
    public void initListener() {
        super.initListener();

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        View btn_back = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_btn_close");
        // The back button is shown only when both flags are true. Its click goes through
        // onCancel(null), which in that case always forwards to the close button.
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
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            // Reusing the close button's click gives cancel and close one outcome. When the flag
            // is false, a cancel reaches only the base class and no login screen opens.
            closeButton.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        // Buttons are matched by id rather than by reference, so the two ids must differ in the
        // layout.
        if (v_id == closeButton.getId()) {
            DialogManager.getInstance().closeFindAccountToEmailDialog();
            UserUtil.userloginByTel(mContext);
        } else if (v_id == commitButton.getId()) {
            //点击邮箱提交按钮
            email = emailInput.getText().toString();
            submitEmail(email);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_check_email_layout");
        bindViews();

        // Back-key and outside-touch cancelling follow the same flag that controls forwarding in
        // onCancel.
        this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return rootView;
    }

    @Override
    public void removeListener() {
        super.removeListener();

        closeButton.setOnClickListener(null);
        commitButton.setOnClickListener(null);
    }

    /**
     * 提交邮箱
     */
    private void submitEmail(String email) {

        // An invalid address only gets a toast. The progress dialog and the request start only for
        // an address that checkEmailValid accepts.
        if (!CheckUtil.checkEmailValid(email)) {
            ToastUtil.showToast("请输入正确的邮箱", mContext);
        } else {
            DialogManager.getInstance().showProgressDialog("", mContext);
            //发送邮箱
            com.zalrezo.pay.manager.UserRequestManager.getInstance().sendFindAccountEmail(mContext, email);
        }
    }

    /**
     * 发送邮箱，接口回调,并显示邮箱发送成功
     */
    public void onEmailResult(boolean isSuccess) {
        // Closes the progress dialog that submitEmail opened, on either outcome. On failure
        // nothing else happens, so this dialog stays open for another try.
        DialogManager.getInstance().closeProgressDialog();
        if (isSuccess) {   //发送成功： 显示 邮箱发送成功
            DialogManager.getInstance().showFindAccountSuccessDialog(mContext, email);
        }
    }

}
