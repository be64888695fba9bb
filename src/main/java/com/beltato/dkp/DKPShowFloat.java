/*
 * Forwards the float view's show and close calls, with their context, unchanged to the DKPSDK
 * singleton.
 */
package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.face.IFloatView;

/**
 * Shows and closes the payment library's float view.
 */
public class DKPShowFloat implements IFloatView {

    @Override
    public void showFloatView(Context context) {
        DKPSDK.getInstance().showFloatView(context);
    }

    @Override
    public void closeFloatView(Context context) {
        DKPSDK.getInstance().closeFloatView(context);
    }
}
