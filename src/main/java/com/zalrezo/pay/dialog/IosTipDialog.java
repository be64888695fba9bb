/*
 * Shows a dialog with an image loaded from a URL and one line of text, created and displayed in a
 * single step by showTip. showTip sets imageUrl and tipMessage before customShow, so both are in
 * place when onCreateView inflates the layout and fills the views. The close button and the Back
 * key both just dismiss.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * iOS提示框
 */
public class IosTipDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    private ImageView qrImageView;
    private TextView tipText;
    private View rootView;
    private String tipMessage;
    private String imageUrl;

    public IosTipDialog(Context context) {
        super(context);
    }

    private void bindContent() {
        // ImageLoader loads imageUrl into the view asynchronously, using the options from
        // ImageLoaderOptions.
        ImageLoader.getInstance().displayImage(imageUrl, qrImageView, ImageLoaderOptions.getAccountImageOptions(mContext));
        tipText.setText(this.tipMessage);
    }

    /**
     * This method inflates the layout as well as finding views, so it must run before bindContent
     * and initListener, which both use these fields.
     */
    protected void bindViews() {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("kp_login_ios_tip");
        qrImageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_img_ios_code");
        tipText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_tv_ios_tip");
    }

    @Override
    public void initListener() {
        super.initListener();

        this.getDialog().setOnKeyListener(this);

        final View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IosTipDialog.this.dismiss();
            }
        };

        // The close button only dismisses, and unlike the account dialogs it is not gated by any
        // flag.
        View btnBack = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_btn_close");
        btnBack.setOnClickListener(itemListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindViews();
        bindContent();
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses on both key down and key up, and returning false keeps the dialog's
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            this.dismiss();
        return false;
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    /**
     * The fields are assigned directly on the new instance before customShow, so onCreateView
     * finds them already set.
     */
    public static void showTip(Context context, String imageUrl, String tipMessage) {
        IosTipDialog iosTipDialog = new IosTipDialog(context);
        iosTipDialog.imageUrl = imageUrl;
        iosTipDialog.tipMessage = tipMessage;
        iosTipDialog.customShow();
    }
}
