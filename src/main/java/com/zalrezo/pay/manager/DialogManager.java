/*
 * Keeps one reference for each account and gift dialog kind, so a show call can replace the last
 * one and a close or result call can reach it. Every show of a kept kind first closes the held
 * instance of that kind, then builds and shows a new one. Close methods null their fields, and
 * null fields are how later calls tell a dialog is gone. The home, centre and advert screens are
 * opened and not kept. The progress spinner is kept in the same way, and the result handlers fall
 * back to closing it.
 */
package com.zalrezo.pay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.dialog.ActivityCenterDialog;
import com.zalrezo.pay.dialog.AdvertWebDialog;
import com.zalrezo.pay.dialog.FindAccountEmailDialog;
import com.zalrezo.pay.dialog.FindPwdByNameDialog;
import com.zalrezo.pay.dialog.FindPwdByPhoneDialog;
import com.zalrezo.pay.dialog.ForgetAccountDialog;
import com.zalrezo.pay.dialog.GiftCenterDialog;
import com.zalrezo.pay.dialog.GiftCodeCheckDialog;
import com.zalrezo.pay.dialog.GiftDetailsDialog;
import com.zalrezo.pay.dialog.HomeDialog;
import com.zalrezo.pay.dialog.VipCenterDialog;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.pay.LoadingDialog;
import com.beltato.supersdk.utils.ActivityUtils;
import com.beltato.supersdk.utils.ToastUtil;

/**
 * Opens and closes the platform's screens. The account and gift dialogs are kept once opened, at
 * most one of each kind, so the close calls and results can reach them.
 */
public class DialogManager {
    /**
     * Created lazily by getInstance; the single manager holds every dialog reference for the
     * process.
     */
    private static DialogManager instance;

    /**
     * At most one spinner is tracked; showProgressDialog closes the held one before making
     * another.
     */
    private LoadingDialog progressDialog;
    private FindPwdByNameDialog findPwdByNameDialog;
    private FindPwdByPhoneDialog findPwdByPhoneDialog;
    private ForgetAccountDialog forgetAccountDialog;
    private FindAccountEmailDialog findAccountEmailDialog;
    /**
     * Its dismiss listener starts login, so whoever dismisses it decides whether that login runs.
     */
    private SingleNotifyDialog findAccountSuccessDialog;
    private GiftCodeCheckDialog giftCodeCheckDialog;
    private GiftDetailsDialog giftDetailsDialog;

    /**
     * Synchronized so a first call from two threads cannot build two managers with separate dialog
     * fields.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Dismisses only when the fragment is attached (getFragmentManager non-null); allowing state
     * loss avoids the exception a plain dismiss throws after the activity's state is saved.
     */
    private static void close(DialogFragment dialog) {
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The null check lets every close call run on fields that were never set.
     */
    private static void close(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The spinner has no text, so a non-empty message is shown as a toast.
     */
    public void showProgressDialog(String msg, Context context) {
        // Closing first means two calls in a row leave one spinner, not two stacked ones.
        closeProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg, context);
        }
        progressDialog = new LoadingDialog(context);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Nulled so a second close is a no-op.
        close(progressDialog);
        progressDialog = null;
    }

    // The two find-password routes stay open under each other until the user goes back to login.
    public void showFindPwdByNameDialog(Context context) {
        // The same pattern holds for each kept kind: close the held one, then store and show a
        // fresh instance.
        close(findPwdByNameDialog);
        findPwdByNameDialog = new FindPwdByNameDialog(context);
        findPwdByNameDialog.customShow();
    }

    public void showFindPwdByPhoneDialog(Context context) {
        close(findPwdByPhoneDialog);
        findPwdByPhoneDialog = new FindPwdByPhoneDialog(context);
        findPwdByPhoneDialog.customShow();
    }

    public void showForgetAccountDialog(Context context) {
        close(forgetAccountDialog);
        forgetAccountDialog = new ForgetAccountDialog(context);
        forgetAccountDialog.customShow();
    }

    public void showFindAccountToEmailDialog(Context context) {
        close(findAccountEmailDialog);
        findAccountEmailDialog = new FindAccountEmailDialog(context);
        findAccountEmailDialog.customShow();
    }

    /**
     * Nulling here is what makes onFindAccountEmailResult take its spinner-only branch.
     */
    public void closeFindAccountToEmailDialog() {
        close(findAccountEmailDialog);
        findAccountEmailDialog = null;
    }

    /**
     * The answer to sendFindAccountEmail; with the dialog gone only the progress dialog closes.
     */
    public void onFindAccountEmailResult(boolean isSuccess) {
        // While the email dialog is held, the result goes to it; otherwise only the spinner is
        // closed.
        if (findAccountEmailDialog != null) {
            findAccountEmailDialog.onEmailResult(isSuccess);
        } else {
            closeProgressDialog();
        }
    }

    /**
     * Replaces the email step with a notice; closing the notice goes back to login.
     */
    public void showFindAccountSuccessDialog(final Context context, String email) {
        // The email dialog closes first, so a late email result finds it gone and only closes the
        // spinner.
        closeFindAccountToEmailDialog();
        // The notice needs an Activity, so one is looked up from context; the email is appended
        // into the message text, and the lambda captures context for the login started on dismiss.
        findAccountSuccessDialog = new SingleNotifyDialog(ActivityUtils.scanForActivity(context))
                .setShowContent("找回账号的邮件已发送至 " + email + "，请查收后重新登录", false, d -> UserUtil.userlogin(context));
        findAccountSuccessDialog.show();
    }

    /**
     * Closes every find-password / find-account dialog, as going back to login does.
     */
    public void closeAccountDialogs() {
        // These three close without clearing their fields; the fields are nulled together below.
        close(findPwdByNameDialog);
        close(findPwdByPhoneDialog);
        close(forgetAccountDialog);
        // This close also nulls its field itself.
        closeFindAccountToEmailDialog();
        if (findAccountSuccessDialog != null) {
            // Closed from here the notice must not start another login.
            findAccountSuccessDialog.setOnDismissListener(null);
            findAccountSuccessDialog.dismiss();
        }
        // Nulled after closing, so later shows start fresh and later closes do nothing.
        findPwdByNameDialog = null;
        findPwdByPhoneDialog = null;
        forgetAccountDialog = null;
        findAccountSuccessDialog = null;
    }

    public void showGiftCodeCheckDialog(Context context, GiftInfo giftInfo) {
        // Replaces any held captcha dialog, so only the newest receives its results.
        closeGiftPackageCheckCodeDialog();
        giftCodeCheckDialog = new GiftCodeCheckDialog(context);
        // The gift is set before show so the dialog has it when it first appears.
        giftCodeCheckDialog.setGiftInfo(giftInfo);
        giftCodeCheckDialog.show();
    }

    public void closeGiftPackageCheckCodeDialog() {
        close(giftCodeCheckDialog);
        giftCodeCheckDialog = null;
    }

    public void showGiftDetailsDialog(Context context, GiftInfo giftInfo) {
        close(giftDetailsDialog);
        giftDetailsDialog = new GiftDetailsDialog(context, giftInfo);
        giftDetailsDialog.customShow();
    }

    public void onRefershGetGiftDetailsDialog(Context context, GiftInfo giftInfo) {
        // With no details dialog held the call does nothing; otherwise the held dialog is
        // refreshed with the given gift.
        if (giftDetailsDialog != null) {
            giftDetailsDialog.refresh(giftInfo);
        }
    }

    public void showAdvertWebDialog(Context context, String url, String title) {
        // Not kept: each call opens another instance, and this manager cannot close it later.
        new AdvertWebDialog(context, url, title).customShow();
    }

    public void showHomeDialog(Activity activity, String tab) {
        // The tab string is passed through unchanged to pick the home screen's starting tab.
        new HomeDialog(activity, tab).customShow();
    }

    public void showVIPActivityCenterDialog(Context context) {
        new ActivityCenterDialog(context).customShow();
    }

    public void showmGiftPackageCenterDialog(Context context) {
        new GiftCenterDialog(context).customShow();
    }

    public void showVipCenterDialog(Context context, boolean showTypes) {
        // showTypes is passed straight to the VIP centre dialog.
        new VipCenterDialog(context, showTypes).customShow();
    }
}
