package com.beltato.supersdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beltato.supersdk.manager.KPSuperSDKManager;

/**
 * Shows toasts on the main thread. A null context falls back to the SDK manager's context; with
 * none at all nothing is shown.
 */
public class ToastUtil {

    /**
     * Toast needs a thread with a Looper, so posting to the main looper lets any thread call this.
     */
    public static void showToast(Context context, final String msg, final int duration) {
        final Context ctx = context != null ? context : KPSuperSDKManager.getInstance().getContext();
        if (ctx == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, msg, duration).show());
    }

    /**
     * The short form, with the arguments swapped and a short duration.
     */
    public static void showToast(String msg, Context context) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }
}
