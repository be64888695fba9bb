/*
 * Asks one question with OK and cancel buttons and reports the choice to an optional listener.
 * onCreateView copies the message into its text view once, so setMessage must be called before the
 * view is built.
 */
package com.zalrezo.pay.dialog.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * A yes/no question. OK reports true, cancel false, and either closes the dialog. Without
 * setMessage it asks whether to delete the message.
 */
public class ConfirmDialog extends BaseBlurDialog {
    private View rootView;
    private String message = "确定删除这条消息吗？";
    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Has no effect on a view that has already been built, because the text is set only in
     * onCreateView.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("kp_confirm_dialog");
        ((TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_confirm_msg")).setText(message);
        return rootView;
    }

    @Override
    public void initListener() {
        super.initListener();
        ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_confirm_ok").setOnClickListener(v -> answer(true));
        ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_confirm_cancel").setOnClickListener(v -> answer(false));
    }

    private void answer(boolean flag) {
        // The dialog is closed before the listener runs. Without a listener, a tap only closes the
        // dialog.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm(flag);
        }
    }

    /**
     * Called once per button tap, after the dialog has been closed.
     */
    public interface ConfirmListener {
        void onConfirm(boolean flag);
    }
}
