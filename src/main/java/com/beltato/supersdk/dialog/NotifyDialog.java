/*
 * Shows a server notice built by layout and widget names through ReflectResource. The OK button
 * only dismisses the dialog. Call setShowContent before show, to fill in the title and content
 * from a NotifyInfo.
 */
package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Shows a server notice (title and content) with one button that closes it.
 */
public class NotifyDialog extends BaseNothingDialog {
    /**
     * Kept so that setShowContent can find the text views after construction.
     */
    private final View rootView;

    public NotifyDialog(Activity activity) {
        super(activity);
        ReflectResource res = ReflectResource.getInstance(activity);
        rootView = res.getLayoutView("kp_super_notify_dialog");
        setContentView(rootView);
        res.getWidgetView(rootView, "kp_super_notify_ok").setOnClickListener(v -> dismiss());
    }

    public void setShowContent(NotifyInfo info) {
        // Uses mContext, which holds the activity given to the constructor.
        ReflectResource res = ReflectResource.getInstance(mContext);
        ((TextView) res.getWidgetView(rootView, "kp_super_notify_title")).setText(info.getTitle());
        ((TextView) res.getWidgetView(rootView, "kp_super_notify_content")).setText(info.getContent());
    }
}
