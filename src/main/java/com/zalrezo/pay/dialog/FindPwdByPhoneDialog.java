/*
 * Starts password recovery from a phone number. The next button validates the number and sends it
 * to UserRequestManager.requestFindPassword behind a progress dialog with a waiting message, while
 * another button switches to the username variant. onCreateView inflates the layout and binds
 * views by resource name, and initListener and removeListener use those fields afterwards. When
 * KP_FLB_LOGIN_CANCEL is set, a cancel becomes a close-button click, which opens phone login.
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

public class FindPwdByPhoneDialog extends BaseBlurDialog implements View.OnClickListener {

    private CustomText phoneInput;
    private TextView usernameFindButton;
    private TextView nextButton;
    private TextView closeButton;
    private View rootView;

    public FindPwdByPhoneDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        phoneInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(rootView, "pay_find_pswd_phone_et");
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_float_close");
        nextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_pay_findpwd_next_bt");
        usernameFindButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "user_username_find");

        //限制不能输入空格
        CheckUtil.inputFilterSpace(phoneInput);
    }

    @Override
    public void initListener() {
        super.initListener();

        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        usernameFindButton.setOnClickListener(this);

        View btn_back = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_btn_close");
        // The back button is visible only when both flags are true. Its click goes through
        // onCancel(null), which then always forwards to the close button.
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

        // Cancel and close share one outcome only while the flag is true. Otherwise a cancel
        // reaches only the base class.
        if(PayConstants.KP_FLB_LOGIN_CANCEL){
            closeButton.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        // This check is separate from the else-if chain, so a close click opens phone login and
        // then the remaining id comparisons still run.
        if (v_id == closeButton.getId()) {
            UserUtil.userloginByTel(mContext);
        }
        if (v_id == usernameFindButton.getId()) {
            // Switches to username recovery. This dialog is not dismissed here.
            DialogManager.getInstance().showFindPwdByNameDialog(mContext);
        } else if (v_id == nextButton.getId()) {
            // The raw text is passed on. Validity is decided in submitPhone.
            String phone = phoneInput.getText().toString();
            submitPhone(phone);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("pay_find_pwd_by_tele_layout");
        bindViews();

        // Cancelling by the Back key or an outside touch is allowed only under the same flag.
        this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return rootView;
    }

    @Override
    public void removeListener() {
        super.removeListener();
        closeButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        usernameFindButton.setOnClickListener(null);
    }

    /**
     * 提交电话号码
     */
    private void submitPhone(String phone) {

        // A rejected number only gets a toast. The waiting dialog and the request happen only for
        // a number that isPhoneNumberValid accepts.
        if (!CheckUtil.isPhoneNumberValid(phone)) {
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
        } else {
            // Unlike the username variant, the progress dialog shows a waiting message loaded from
            // resources, and the request passes 1 and 12 where that variant passes 0 and 13.
            DialogManager.getInstance().showProgressDialog(ReflectResource.getInstance(mContext).getString("beltato_get_binging_info_waiting"), mContext);

            //向服务器发起请求
            com.zalrezo.pay.manager.UserRequestManager.getInstance().requestFindPassword(mContext, 1, phone, 12);
        }

    }

}
