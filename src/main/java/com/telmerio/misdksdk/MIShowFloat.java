/*
 * Implements IFloatView with both methods empty, so showing or closing the float view does
 * nothing.
 */
package com.telmerio.misdksdk;

import android.content.Context;

import com.beltato.supersdk.face.IFloatView;

public class MIShowFloat implements IFloatView {

    @Override
    public void showFloatView(Context context) {
    }

    @Override
    public void closeFloatView(Context context) {
    }
    
}
