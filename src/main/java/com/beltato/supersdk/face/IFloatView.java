package com.beltato.supersdk.face;

import android.content.Context;

/**
 * Channel component "5": the channel's float view.
 */
public interface IFloatView {
    /**
     * Both calls take the context to show on or remove from.
     */
    void showFloatView(Context context);

    void closeFloatView(Context context);
}
