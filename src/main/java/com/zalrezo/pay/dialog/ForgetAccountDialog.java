/*
 * Shows a fixed forgotten-account screen whose only handled action sends the user back to login.
 * The close button, a cancel when KP_FLB_LOGIN_CANCEL is true, and the optional back button all
 * end in onClick, which calls UserUtil.userlogin. The views come from pay_forget_account_layout,
 * bound by resource name in onCreateView before initListener uses them.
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
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class ForgetAccountDialog extends BaseBlurDialog implements View.OnClickListener {

    private TextView closeButton;
    private View rootView;


    public ForgetAccountDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_float_close");
    }

    @Override
    public void initListener() {
        super.initListener();

        closeButton.setOnClickListener(this);

        View btn_back = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_btn_close");
        // The back button is shown only if both flags are true, so its onCancel(null) always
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
        // With the flag false, a cancel stops at the base class and no login is started.
        if(PayConstants.KP_FLB_LOGIN_CANCEL){
            closeButton.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so the view id is not checked.
        UserUtil.userlogin(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("pay_forget_account_layout");
        bindViews();

        // Back-key and outside-touch cancelling follow the same flag as onCancel.
        this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return rootView;
    }

    @Override
    public void removeListener() {
        super.removeListener();
        // Undoes the close-button listener set in initListener.
        closeButton.setOnClickListener(null);
    }
}
