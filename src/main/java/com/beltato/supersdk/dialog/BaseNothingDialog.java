package com.beltato.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A plain dialog with no title or frame and a transparent window background; the content view
 * draws everything.
 */
public class BaseNothingDialog extends Dialog {

    protected Context mContext;

    public BaseNothingDialog(Context context) {
        super(context);
        mContext = context;
        // Must come before any content view is set; requesting a window feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own background and shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
