// Stand-in for the MI channel's host game-center SDK (MiCommplatform), which no registry serves.
// It holds no account or cashier of its own: init reports finished, login answers a generated uid
// and session, pay answers unpaid unless a test's own call marks the next pay paid, and exit asks
// with a plain dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {

    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = -18003;
    public static final int EXIT_CONFIRM = 10001;
    public static final int EXIT_CANCEL = 10000;

    private static final MiCommplatform instance = new MiCommplatform();
    private MiAppInfo appInfo;
    private Activity mainActivity;
    private int loginCode = LOGIN_SUCCESS;
    private boolean nextPayPaid = false;
    private final List<RoleData> roles = new ArrayList<RoleData>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo miAppInfo, OnInitProcessListener listener) {
        instance.appInfo = miAppInfo;
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * The code the next logins answer; a test sets a failure code here.
     */
    public void setLoginResultCode(int code) {
        loginCode = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null || loginCode != LOGIN_SUCCESS) {
            listener.finishLoginProcess(appInfo == null ? -102 : loginCode, null);
            return;
        }
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
        listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    /**
     * Marks the next pay as paid; only a test's own call does this.
     */
    public void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        boolean paid = nextPayPaid && miBuyInfo.cpOrderId != null && miBuyInfo.amount > 0;
        nextPayPaid = false;
        listener.finishPayProcess(paid ? PAY_SUCCESS : PAY_FAILED);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        roles.add(roleData);
    }

    public List<RoleData> getSubmittedRoles() {
        return roles;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRM);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCEL);
                    }
                })
                .show();
    }
}
