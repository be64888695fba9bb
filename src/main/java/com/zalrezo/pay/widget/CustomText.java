package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's text input, named in the layouts.
 */
public class CustomText extends EditText {

    /**
     * Only the layout constructor exists, so this view is made from XML.
     */
    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
