/*
 * Converts dp to pixels and reads the screen's pixel size, all from the context's display metrics.
 */
package com.beltato.supersdk.utils;

import android.content.Context;

/**
 * Screen size and unit helpers.
 */
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
