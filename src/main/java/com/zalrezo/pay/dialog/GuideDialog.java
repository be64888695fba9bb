/*
 * Guides the user to grant the app permission to draw over other apps, and saves a flag when its
 * checkbox is ticked. The settings button opens the overlay permission screen on API 23 and up
 * when that permission is missing. On builds whose http.agent property contains MIUI, it instead
 * opens the app's details settings. In every branch the dialog then dismisses. The checkbox state
 * is stored as is_guide_key through KPAppSetting when the view or the fragment is destroyed. Views
 * are bound with getActivity() rather than mContext, and the Back key is caught by an
 * OnKeyListener that dismisses.
 */
package com.zalrezo.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 悬浮窗显示 用户引导设置
 */
public class GuideDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    private View rootView;
    private CheckBox noRemindCheckBox;
    private TextView settingsButton;
    private ImageView closeButton;

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    public void initListener() {
        super.initListener();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userAgent = System.getProperty("http.agent");
                // The MIUI test is only a substring check on the http.agent system property.
                boolean isMiuiSystem = userAgent.contains("MIUI");
                // On API 23 and up, a missing overlay permission opens the system overlay settings
                // for this package; if the permission is granted, only MIUI opens the app details
                // page. Below API 23 only MIUI is redirected, and other cases just dismiss.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        // Started for result with request code 100 on the Activity, so the result
                        // is delivered to that Activity's onActivityResult, not to this dialog.
                        getActivity().startActivityForResult(intent, 100);
                    } else if (isMiuiSystem) {
                        //小米M以上
                        startActivity(buildSettingsIntent(GuideDialog.this.getActivity()));
                    }
                } else if (isMiuiSystem) {
                    startActivity(buildSettingsIntent(GuideDialog.this.getActivity()));
                }

                // The dialog dismisses in every branch, including when nothing was launched.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("new_pay_guide_layout");
        bindViews();

        this.getDialog().setOnKeyListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Saves is_guide_key only when the box is ticked; an unticked box leaves any stored
            // value unchanged. Exceptions are swallowed so that teardown continues.
            if (noRemindCheckBox.isChecked() && getActivity() != null){
                KPAppSetting.getInstance(getActivity()).saveBooleanKey("is_guide_key",true);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        try {
            // Repeats the save from onDestroy, so the flag is also written when only the view is
            // torn down. Writing again stores the same true value.
            if (noRemindCheckBox.isChecked() && getActivity() != null){
                KPAppSetting.getInstance(getActivity()).saveBooleanKey("is_guide_key",true);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any event with the Back code dismisses, on key down and on key up alike. Returning false
        // leaves the event to the dialog's default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Centres the window each time the fragment starts. getDialog can return null, so the
            // result is checked first.
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    protected void bindViews() {

        // Lookups go through getActivity(), so binding requires the fragment to be attached.
        noRemindCheckBox = (CheckBox) ReflectResource.getInstance(getActivity()).getWidgetView(rootView, "beltato_pay_nervernotify_cb");
        settingsButton = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(rootView, "beltato_pay_gosetting_bt");
        closeButton = (ImageView) ReflectResource.getInstance(getActivity()).getWidgetView(rootView, "kp_close_bt");

    }

    /**
     * 构建跳转系统设置页面的Intent
     */
    private Intent buildSettingsIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The two version ranges cover every API level: GINGERBREAD and up use the app details
        // action, and FROYO and below fall back to the InstalledAppDetails activity with the
        // package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // ＞＝2.3版本
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // ＜＝2.2版本
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return intent;
    }
}
