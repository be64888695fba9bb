/*
 * Gathers the game-facing static calls of the platform SDK. Most calls either store the game's
 * callbacks in CallbackManager and open screens through DialogManager or UserUtil, or send a
 * parameter map to a platform path through UserRequestManager and turn the answer into a callback.
 * The only state kept here is the single float logo view. showSdkFloatWindow creates it, and
 * closeSdkFloatWindow clears it, which logoutAccount, exit (on OK) and release all call. Session
 * state comes from UserUtil.getLoginResult, which pay, getUserAge and the logo tip request check.
 */
package com.zalrezo.pay.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.callback.AuthCallBack;
import com.zalrezo.pay.callback.ExitCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.dialog.GuideDialog;
import com.zalrezo.pay.dialog.common.ConfirmDialog;
import com.zalrezo.pay.floatview.LogoFloatView;
import com.zalrezo.pay.manager.CallbackManager;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.model.SDKConfigInfo;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.model.response.LogoParamInfo;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's entry: auth, login screens, session, pay and exit confirmations, role report, the
 * float window and the guide.
 */
public class BeltatoMainPay {
    /**
     * Null while no logo is shown. Show and close share it, so at most one logo exists at a time.
     */
    private static LogoFloatView floatView;

    /**
     * Authorizes the game at the platform; the server checks the app key against the request's
     * signer.
     */
    public static void authorization(Context context, SDKConfigInfo info, final AuthCallBack authCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", info.getAppKey());
        params.put("gamename", info.getGameName());
        // Numbers and flags are sent as their string forms, e.g. true becomes "true".
        params.put("screentype", "" + info.getScreenType());
        params.put("switchaccount", "" + info.isSwitchAccount());
        // authCallBack must not be null. Each outcome calls exactly one of its two methods.
        UserRequestManager.getInstance().query(context, "/platform/auth", params, null, new PayRequestBuilder.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                authCallBack.onAuthSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                authCallBack.onAuthFailed();
            }
        });
    }

    public static void login(Activity activity, LoginCallBack loginCallBack, RegisterCallBack registerCallBack) {
        // The callbacks are stored before any screen opens, so LoginDialog can find them in
        // CallbackManager.
        CallbackManager.getInstance().setLoginCallBacks(loginCallBack, registerCallBack);
        UserUtil.userlogin(activity);
    }

    /**
     * Logs the cached account in with its login token, without a screen; with none cached, or when
     * the server refuses the token, the login screen opens.
     */
    public static void loginDefault(final Activity activity, LoginCallBack loginCallBack, RegisterCallBack registerCallBack) {
        CallbackManager.getInstance().setLoginCallBacks(loginCallBack, registerCallBack);
        KPSDKLoginCache cache = KPSDKLoginCache.getInstance(activity);
        String account = cache.loadKey(KPSDKLoginCache.KEY_ACCOUNT);
        // Both the account name and the token must be cached. If either one is empty, the player
        // goes to the login screen.
        if (account.isEmpty() || cache.loadKey(KPSDKLoginCache.KEY_LOGIN_TOKEN).isEmpty()) {
            UserUtil.userlogin(activity);
            return;
        }
        // No password is passed, the login way is "name" and register is false.
        UserRequestManager.getInstance().login(activity, false, "name", account, null,
                new PayRequestBuilder.ResponseCallback<UserRequestManager.LoginAnswer>() {
                    @Override
                    public void onSuccess(UserRequestManager.LoginAnswer data, String msg) {
                        UserUtil.onLogin(activity, data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.showToast(msg, activity);
                        // A refused silent login shows the server's message, then falls back to
                        // the login screen.
                        UserUtil.userlogin(activity);
                    }
                });
    }

    /**
     * 是否登陆过: an account logged in on this device before.
     */
    public static boolean isLogged(Context context) {
        // Reads only the cached account name, not a live session; isLogin checks the session.
        return !KPSDKLoginCache.getInstance(context).loadKey(KPSDKLoginCache.KEY_ACCOUNT).isEmpty();
    }

    /**
     * 是否登陆成功: a session is open now.
     */
    public static boolean isLogin() {
        return UserUtil.getLoginResult() != null;
    }

    public static void logoutAccount(Activity activity) {
        // The float window is closed before the session ends, and the logout callback then gets
        // false.
        closeSdkFloatWindow(activity, null);
        UserUtil.logout(activity);
        LogoutCallBack cb = CallbackManager.getInstance().getLogoutCallBack();
        if (cb != null) {
            cb.onLogout(false);
        }
    }

    public static void registerLogoutCallBack(LogoutCallBack logoutCallBack) {
        CallbackManager.getInstance().setLogoutCallBack(logoutCallBack);
    }

    /**
     * The age from the birth date of the real-name id card in the login result; -1 with no login
     * or no 18-digit id card.
     */
    public static int getUserAge() {
        LoginResult login = UserUtil.getLoginResult();
        String idcard = login == null ? null : login.getIdcard();
        // Only an 18-character id is read; characters 7 to 14 (substring 6 to 14) are taken as a
        // yyyyMMdd birth date.
        if (idcard == null || idcard.length() != 18) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible values such as month 13 or day 32 with a
        // ParseException, which gives -1 instead of a rolled-over date.
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idcard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month times 100 plus day orders two days within a year, with MONTH counting from 0. For
        // a birthday on 15 December checked on 14 December, 11*100+14 = 1114 is less than 1115, so
        // the year difference drops by one.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * Asks the player to confirm the order (the custom text, or the amount times the proportion in
     * the game currency); OK bills it at the platform: paid → onPaySuccess, otherwise onPayFailed.
     */
    public static void pay(final Activity activity, final PayOrder order, PaySetting paySetting, final PayCallBack payCallBack) {
        // Without a session the order fails at once, and no dialog opens.
        if (UserUtil.getLoginResult() == null) {
            ToastUtil.showToast("请先登录", activity);
            payCallBack.onPayFailed();
            return;
        }
        // The custom text is used when custom price is on and the text is not empty. Otherwise the
        // amount is multiplied by the proportion, trailing zeros are stripped, and the currency
        // name is appended. Going through the amount's decimal string keeps the product exact. For
        // example, amount 6.0 and proportion 10 give 60.0, printed as "60".
        String goods = paySetting.isCustomPrice() && !TextUtils.isEmpty(paySetting.getCustomText()) ? paySetting.getCustomText()
                : new BigDecimal("" + order.getAmount()).multiply(new BigDecimal(paySetting.getProportion())).stripTrailingZeros().toPlainString()
                + paySetting.getCurrencyname();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // %.2f always prints two decimals, e.g. 6.0 becomes 6.00.
        dialog.setMessage(String.format("支付 %.2f 元购买 %s？", order.getAmount(), goods));
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean flag) {
                // Only OK sends the bill request. Cancel reports onPayCancel.
                if (flag) {
                    bill(activity, order, payCallBack);
                } else {
                    payCallBack.onPayCancel();
                }
            }
        });
        dialog.customShow();
    }

    /**
     * Each order field goes into the map as a string; numeric fields are converted by
     * concatenation with "".
     */
    private static void bill(final Activity activity, PayOrder order, final PayCallBack payCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", order.getOrderid());
        params.put("amount", "" + order.getAmount());
        params.put("gamename", order.getGamename());
        params.put("gameserver", order.getGameserver());
        params.put("serverid", order.getGameServerid());
        params.put("rolename", order.getRolename());
        params.put("roleid", order.getRoleId());
        params.put("userlevel", "" + order.getUserlevel());
        params.put("goodsid", order.getGameGoodsid());
        params.put("goodscount", "" + order.getGoodsCount());
        params.put("goodscurrency", order.getGoodsCurrency());
        params.put("deepattach", order.getDeepAttach());
        UserRequestManager.getInstance().query(activity, "/platform/pay", params, String.class, new PayRequestBuilder.ResponseCallback<String>() {
            @Override
            public void onSuccess(String status, String msg) {
                // Only the status "paid" counts as success. Any other status, null included,
                // reports failure, with no toast.
                if ("paid".equals(status)) {
                    payCallBack.onPaySuccess();
                } else {
                    payCallBack.onPayFailed();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request shows the server's message before reporting failure.
                ToastUtil.showToast(msg, activity);
                payCallBack.onPayFailed();
            }
        });
    }

    /**
     * 游戏退出: OK closes the float window and reports onExitSueecss; cancel only closes.
     */
    public static void exit(final Activity activity, final ExitCallBack exitCallBack) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("确定退出游戏吗？");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean flag) {
                if (flag) {
                    // The float window closes before the game is told to exit. On cancel nothing
                    // else happens.
                    closeSdkFloatWindow(activity, null);
                    exitCallBack.onExitSueecss();
                }
            }
        });
        dialog.customShow();
    }

    /**
     * Reports the role, with the float-window tap counts, to the platform.
     */
    public static void setUserGameRole(Context context, String gameserver, String roleid, String rolename, int userlevel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameserver", gameserver);
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("userlevel", "" + userlevel);
        // stats holds the counts string from UserStatsParams. No callback is passed, so the caller
        // learns nothing of the result.
        params.put("stats", UserStatsParams.getUserStatsParams(context).getCounts());
        UserRequestManager.getInstance().query(context, "/platform/role", params, null, null);
    }

    /**
     * Shows the float logo once (an application context is refused by the view) and applies the
     * tip when given. A newly shown logo asks the platform for a logged-in player's tip.
     */
    public static void showSdkFloatWindow(Context context, LogoParamInfo logoParamInfo) {
        // Only the first call creates the logo. Later calls reuse it and only apply the tip.
        if (floatView == null) {
            floatView = new LogoFloatView(context);
            floatView.show();
            floatView.scheduleMessageCheck();
            // The tip request is sent only for a newly created logo, and only while a player is
            // logged in.
            if (UserUtil.getLoginResult() != null) {
                UserRequestManager.getInstance().query(context, "/platform/logo", null, LogoParamInfo.class, new PayRequestBuilder.ResponseCallback<LogoParamInfo>() {
                    @Override
                    public void onSuccess(LogoParamInfo tip, String msg) {
                        // floatView is checked again because the window may have been closed
                        // before the answer arrived.
                        if (tip != null && floatView != null) {
                            floatView.updateLogoParam(tip);
                        }
                    }

                    // A failed tip request leaves the logo as it is.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        }
        if (logoParamInfo != null) {
            // A tip passed in is applied at once, to a new logo or an existing one alike.
            floatView.applyLogoParam(logoParamInfo);
        }
    }

    public static void closeSdkFloatWindow(Context context, LogoParamInfo logoParamInfo) {
        // Does nothing when no logo exists. Clearing the field lets the next show create a fresh
        // logo.
        if (floatView != null) {
            floatView.dismiss();
            floatView = null;
        }
    }

    /**
     * Shows the guide unless the player chose not to be reminded.
     */
    public static void startGuideForDialog(Context context) {
        // The stored flag defaults to false, so the guide keeps showing until true is stored under
        // is_guide_key.
        if (!KPAppSetting.getInstance(context).loadBooleanKey("is_guide_key", false)) {
            new GuideDialog(context).customShow();
        }
    }

    /**
     * 初始化SDK: the platform's lists load images through ImageLoader.
     */
    public static void onCreate(Activity activity) {
        // The shared ImageLoader is set up once. Later calls find it initialised and leave it
        // alone.
        if (!ImageLoader.getInstance().isInited()) {
            KPSuperSDKManager.initImageLoader(activity);
        }
    }

    /**
     * 释放相关资源: the float window and any progress dialog.
     */
    public static void release() {
        // A null context is passed here; closeSdkFloatWindow does not read its context.
        closeSdkFloatWindow(null, null);
        DialogManager.getInstance().closeProgressDialog();
    }
}
