package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * A one-button notice, such as the anti-addiction text; its dismiss listener runs when it closes.
 */
public class SingleNotifyDialog extends BaseNothingDialog {
    private final View rootView;

    public SingleNotifyDialog(Activity activity) {
        super(activity);
        ReflectResource res = ReflectResource.getInstance(activity);
        rootView = res.getLayoutView("kp_super_single_notify_dialog");
        setContentView(rootView);
        // Dismissing also runs the listener set in setShowContent.
        res.getWidgetView(rootView, "kp_super_notify_ok").setOnClickListener(v -> dismiss());
    }

    /**
     * @param cancelable whether back or a touch outside may also close the notice
     */
    public SingleNotifyDialog setShowContent(String content, boolean cancelable, DialogInterface.OnDismissListener listener) {
        ((TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_super_notify_content")).setText(content);
        setCancelable(cancelable);
        // Replaces any earlier listener. It runs however the dialog closes, by the button or by a
        // cancel; returning this lets show() be chained.
        setOnDismissListener(listener);
        return this;
    }
}
