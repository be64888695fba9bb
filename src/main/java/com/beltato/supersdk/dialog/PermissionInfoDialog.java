package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.view.View;

import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Explains the permissions the game asks for; "go on" reports onCheck(true), "quit" onCheck(false).
 * It cannot be cancelled, so one of the two is always reported.
 */
public class PermissionInfoDialog extends BaseNothingDialog {
    private OnCheckListener listener;

    public interface OnCheckListener {
        void onCheck(boolean goOn);
    }

    public PermissionInfoDialog(Activity activity) {
        super(activity);
        // Back and outside touches cannot close it, so only the two buttons below do.
        setCancelable(false);
        ReflectResource res = ReflectResource.getInstance(activity);
        View rootView = res.getLayoutView("kp_super_permission_dialog");
        setContentView(rootView);
        res.getWidgetView(rootView, "kp_super_permission_go_on").setOnClickListener(v -> check(true));
        res.getWidgetView(rootView, "kp_super_permission_quit").setOnClickListener(v -> check(false));
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private void check(boolean goOn) {
        // The dialog closes even when no listener is set; the choice is then dropped.
        dismiss();
        if (listener != null)
            listener.onCheck(goOn);
    }
}
