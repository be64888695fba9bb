/*
 * Shows a non-cancelable waiting dialog. Its content is the "pay_bg_dialog" layout, and a frame
 * animation is set on its image and started as soon as the dialog is created.
 */
package com.beltato.supersdk.pay;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltato.supersdk.dialog.BaseNothingDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 等待界面
 */
public class LoadingDialog extends BaseNothingDialog {

    private View loadingView;

    public LoadingDialog(Context context) {
        super(context);
        // Callers may change this after construction, and WebPayDialog makes its instance
        // cancelable again.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingView = ReflectResource.getInstance(mContext).getLayoutView("pay_bg_dialog");
        setContentView(loadingView);
        ImageView imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(loadingView, "beltato_loading_dialog_img");
        Drawable drawable = ReflectResource.getInstance(mContext).getDrawable("super_loading_pay");
        imageView.setImageDrawable(drawable);

        // The "super_loading_pay" drawable must be an AnimationDrawable, or this cast throws;
        // start() runs only after the drawable is attached to the image view.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }
}
