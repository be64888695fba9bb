/*
 * Asks the user to confirm leaving a payment screen, offering a cancel button and a quit button.
 * The shown flag tracks visibility so that owners can avoid opening a second prompt. The quit
 * button runs the owner's exitCallback after the prompt has closed.
 */
package com.beltato.supersdk.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 支付退出确认窗
 */
public class QuickPayDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    private View contentView;

    /**
     * Set true in customShow and false in dismiss; the back key goes through dismiss, so it clears
     * the flag.
     */
    private boolean shown = false;
    /**
     * The owner sets this after construction; when it is null, quit only closes the prompt.
     */
    public ExitCallback exitCallback;

    public boolean isShown() {
        return shown;
    }

    public QuickPayDialog(Context context) {
        super(context);
    }

    @Override
    public void customShow() {
        shown = true;
        super.customShow();
    }

    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }

    @Override
    public void initListener() {
        super.initListener();
        getDialog().setOnKeyListener(this);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDismiss();
            }
        };

        // contentView is assigned in onCreateView, so these lookups require the view to exist
        // before initListener runs.
        View cancelBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_cancel");
        cancelBtn.setOnClickListener(cancelListener);

        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_quit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the callback runs, so the owner can then close itself
                // and clear its reference.
                customDismiss();

                if (exitCallback != null)
                    exitCallback.onExit();
            }
        });


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("supersdk_pay_quick");
        return contentView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A back key-up closes only this prompt and is consumed, leaving the screen underneath
        // open.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
        }

        return false;
    }

    @Override
    public void removeListener() {
        getDialog().setOnKeyListener(null);
        super.removeListener();
    }

    public interface ExitCallback {
        void onExit();
    }
}
