/*
 * Adapts the BeltatoMainPay platform SDK to the KP super-SDK interfaces. Each method either
 * forwards straight to the platform or translates KP parameters and callbacks into the platform's
 * types and back. A single shared instance remembers in isAuth whether authorization succeeded.
 * login checks that flag and, when it is false, runs auth first and then re-enters itself. A
 * successful exit and release both clear the flag, so the next login authorizes again. Payment
 * reaches pay through DKPPay, already on the UI thread.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.zalrezo.pay.callback.AuthCallBack;
import com.zalrezo.pay.callback.ExitCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.model.SDKConfigInfo;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.RegisterResult;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.utils.ReYunUtil;

public class DKPSDK {

    // 是否已调用过auth接口
    private boolean isAuth = false;

    /**
     * Created lazily in getInstance. DKPPay reaches the SDK through this shared instance, so an
     * isAuth value set by one caller is what the next caller sees.
     */
    private static DKPSDK instance;

    private Activity mContext = null;

    public static DKPSDK getInstance() {
        if (instance == null) {
            instance = new DKPSDK();
        }
        return instance;
    }

    /**
     * Builds the platform configuration from KPSuperSDK's values and asks BeltatoMainPay to
     * authorize. isAuth is updated before kpauthCallBack is told, so a callback that calls login
     * straight away already sees the new state.
     */
    public void auth(Context context, final KPAuthCallBack kpauthCallBack) {

        SDKConfigInfo mSdkConfigInfo = new SDKConfigInfo();
        mSdkConfigInfo.setScreenType(KPSuperSDK.getScreenType());
        mSdkConfigInfo.setFullScreen(KPSuperSDK.getFullScreen());
        mSdkConfigInfo.setGameName(KPSuperSDK.getGameName());
        mSdkConfigInfo.setGameId(KPSuperSDK.getKPGameId());
        mSdkConfigInfo.setParam(KPSuperSDK.getOtherParam());
        mSdkConfigInfo.setChannelKey(KPSuperSDK.getNextChannel());
        mSdkConfigInfo.setAppKey(KPSuperSDK.getKPAppKey());
        mSdkConfigInfo.setSecretKey(KPSuperSDK.getKPSecretKey());
        mSdkConfigInfo.setAppVersion(KPSuperSDK.getKPAppVersion());
        mSdkConfigInfo.setAppId(KPSuperSDK.getKPAppId());
        mSdkConfigInfo.setSwitchAccount(KPSuperSDK.getSwitchAccount());
        BeltatoMainPay.authorization(context, mSdkConfigInfo, new AuthCallBack() {

            @Override
            public void onAuthFailed() {
                // A failure clears isAuth even if an earlier authorization had succeeded.
                isAuth = false;
                kpauthCallBack.onAuthFailed();
            }

            @Override
            public void onAuthSuccess() {
                isAuth = true;
                kpauthCallBack.onAuthSuccess();
            }
        });
    }

    /**
      * 隐藏悬浮窗
      * @param context
      */
    public void closeFloatView(Context context) {
        BeltatoMainPay.closeSdkFloatWindow(context, null);
    }

    /**
        * @Title: exit
        * @Description: 游戏退出
        * @param activity
        * @param exitCallBack
        * @return void
    */
    public void exit(final Activity activity, final KPExitCallBack exitCallBack) {
        // A missing or finishing activity is only logged: the platform exit is not started and
        // exitCallBack is never called.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("BeltatoSDK", "对接异常! 调用退出Context异常");
            return;
        }
        BeltatoMainPay.exit(activity, new ExitCallBack() {

            @Override
            public void onExitSueecss() {
                // Clearing isAuth makes the next login run auth again before the login screen is
                // shown.
                isAuth = false;
                exitCallBack.exitSuccess();
            }
        });
    }

    /**
     * 
        * @Title: getAddictInfo
        * @Description: 获取防沉迷信息 
        * @param kpGetAddictInfoListener
        * @return void
    */
    public void getAddictInfo(final KPGetAddictInfoListener kpGetAddictInfoListener) {

        // With a null listener nothing is queried and nothing is reported.
        if (null != kpGetAddictInfoListener) {

            try {
                int age = BeltatoMainPay.getUserAge();
                kpGetAddictInfoListener.onGetAddictInfo(age);
            } catch (Exception e) {
                e.printStackTrace();
                // If reading the age throws, the stack trace is printed and -1 is reported in
                // place of an age, so a non-null listener always gets exactly one value.
                kpGetAddictInfoListener.onGetAddictInfo(-1);
            }
        }
    }

    /**
     * 是否已登录
        * @Title: isLogged
        * @param context
        * @return boolean
    */
    public boolean isLogged(Context context) {
        // Both logged-in checks answer straight from BeltatoMainPay and do not consult isAuth, so
        // their result does not depend on whether auth ran in this class.
        return BeltatoMainPay.isLogged(context);
    }

    public boolean isLogin() {
        return BeltatoMainPay.isLogin();
    }

    /**
                  * 进入登录界面，未授权时先调用auth接口
                  * @param context
                  * @param kploginCallBack 登录回调
                  */
    public void login(final Activity context, final KPLoginCallBack kploginCallBack) {

        // Authorized path: the platform login is posted to the UI thread, so login returns before
        // the screen appears and every outcome arrives later through the callbacks.
        if (isAuth) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The event is sent before the platform login opens, so it is recorded even
                    // when the user later cancels or fails.
                    ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_KP);
                    BeltatoMainPay.login(context, new LoginCallBack() {

                        @Override
                        public void onLoginCanceled() {
                            kploginCallBack.onLoginCanceled();
                        }

                        @Override
                        public void onLoginFailed() {
                            kploginCallBack.onLoginFailed();
                        }

                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {

                            // Converts the platform's UserInfo into the KP model of the same
                            // simple name. The fully qualified name is needed because the imported
                            // UserInfo is the platform type.
                            com.beltato.supersdk.model.UserInfo vo = new com.beltato.supersdk.model.UserInfo();
                            vo.setAppid(userInfo.getAppid());
                            vo.setChannelKey(userInfo.getChannelKey());
                            vo.setDescription(userInfo.getDescription());
                            vo.setDevicetype(userInfo.getDevicetype());
                            vo.setIconurl(userInfo.getIconurl());
                            vo.setImei(userInfo.getImei());
                            vo.setOpenid(userInfo.getOpenid());
                            vo.setR(userInfo.getR());
                            vo.setSign(userInfo.getSign());
                            vo.setTag(userInfo.getTag());
                            vo.setTagid(userInfo.getTagid());
                            vo.setToken(userInfo.getToken());
                            vo.setUserid(userInfo.getUserid());
                            vo.setUsername(userInfo.getUsername());
                            vo.setVersion(userInfo.getVersion());
                            vo.setVerifyurl(userInfo.getVerifyurl());
                            vo.setRegtime(userInfo.getRegtime());
                            vo.setTimestamp(userInfo.getTimestamp());
                            kploginCallBack.onLoginSuccess(vo);
                        }
                    }, new RegisterCallBack() {

                        @Override
                        public void onRegisterSuccess(RegisterResult registerResult) {

                            // A registration made during login yields a KP user carrying only user
                            // id and name. It goes to KPPluginListener rather than to
                            // kploginCallBack, which still waits for the login result.
                            com.beltato.supersdk.model.UserInfo vo = new com.beltato.supersdk.model.UserInfo();
                            vo.setUserid(registerResult.getUserid());
                            vo.setUsername(registerResult.getUsername());
                            KPPluginListener.getInstance()
                                    .onRegistSuccess(vo);
                        }

                        // A failed registration is not passed on to any KP listener.
                        @Override
                        public void onRegisterFailed() {

                        }

                    });
                }
            });
        } else {
            // Unauthorized path: authorize first, then call login again. auth has already set
            // isAuth to true before this callback runs, so the second pass takes the authorized
            // branch and a single login never loops through auth twice.
            auth(context, new KPAuthCallBack() {

                @Override
                public void onAuthSuccess() {
                    isAuth = true;
                    login(context, kploginCallBack);
                }

                @Override
                public void onAuthFailed() {
                    isAuth = false;
                    // An authorization failure ends the attempt as a login failure. The login
                    // screen is not shown, and the next login will try auth again.
                    kploginCallBack.onLoginFailed();
                }
            });
        }

    }

    /**
     * Unlike login, this never checks or runs auth; like login it copies every field, regtime and
     * timestamp included, which LoginManager hands to the online service.
     */
    public void loginDefault(Activity context, final KPLoginCallBack kploginCallBack) {

        BeltatoMainPay.loginDefault(context, new LoginCallBack() {

            @Override
            public void onLoginCanceled() {
                kploginCallBack.onLoginCanceled();
            }

            @Override
            public void onLoginFailed() {
                kploginCallBack.onLoginFailed();
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {

                com.beltato.supersdk.model.UserInfo vo = new com.beltato.supersdk.model.UserInfo();
                vo.setAppid(userInfo.getAppid());
                vo.setChannelKey(userInfo.getChannelKey());
                vo.setDescription(userInfo.getDescription());
                vo.setDevicetype(userInfo.getDevicetype());
                vo.setIconurl(userInfo.getIconurl());
                vo.setImei(userInfo.getImei());
                vo.setOpenid(userInfo.getOpenid());
                vo.setR(userInfo.getR());
                vo.setSign(userInfo.getSign());
                vo.setTag(userInfo.getTag());
                vo.setTagid(userInfo.getTagid());
                vo.setToken(userInfo.getToken());
                vo.setUserid(userInfo.getUserid());
                vo.setUsername(userInfo.getUsername());
                vo.setVersion(userInfo.getVersion());
                vo.setVerifyurl(userInfo.getVerifyurl());
                vo.setRegtime(userInfo.getRegtime());
                vo.setTimestamp(userInfo.getTimestamp());
                kploginCallBack.onLoginSuccess(vo);
            }
        }, new RegisterCallBack() {

            // Registration results from this login are dropped, unlike login, which hands a
            // successful registration to KPPluginListener.
            @Override
            public void onRegisterSuccess(RegisterResult registerResult) {

            }

            @Override
            public void onRegisterFailed() {

            }

        });

    }

    /**
      * 退出登录
      * @param context
      */
    public void logoutAccount(Activity context) {

        BeltatoMainPay.logoutAccount(context);
    }

    /**
        * @Title: onCreate
        * @Description: 初始化SDK
        * @param mActivity
        * @return void    
    */
    public void onCreate(Activity mActivity) {

        mContext = mActivity;
        BeltatoMainPay.onCreate(mActivity);
    }

    /**
        * @Title: pay
        * @Description: 支付功能
        * @param context
        * @param payParams
        * @param kppayCallBack
        * @return void
    */
    public void pay(Activity context, PayParams payParams, final KPPayCallBack kppayCallBack) {

        // Builds fresh platform models on every call: order, role and server details go to
        // PayOrder, while currency and custom-price settings go to PaySetting.
        PayOrder order = new PayOrder();

        order.setAmount(payParams.getAmount());
        order.setGamename(payParams.getGamename());
        order.setGameserver(payParams.getGameserver());
        order.setRolename(payParams.getRolename());
        order.setOrderid(payParams.getOrderid());
        order.setGameGoodsid(payParams.getGameGoodsId());
        // A null deep attach is sent as an empty string; the other fields are copied as they come,
        // nulls included.
        order.setDeepAttach(payParams.getDeepattach() == null ? "" : payParams.getDeepattach());
        order.setGoodsCount(payParams.getGoodsCount());
        order.setGoodsCurrency(payParams.getGoodsCurrency());
        order.setRoleId(payParams.getRoleId());
        order.setGameServerid(payParams.getGameServerid());
        order.setUserlevel(payParams.getUserlevel());

        PaySetting paySetting = new PaySetting();
        paySetting.setCurrencyname(payParams.getCurrencyname());
        paySetting.setProportion(payParams.getProportion());
        paySetting.setCustomPrice(payParams.isCustomPrice());
        paySetting.setCustomText(payParams.getCustomText());

        // Each platform result maps one to one onto kppayCallBack. pay itself runs on whatever
        // thread called it, which is the UI thread when reached through DKPPay.Pay.
        BeltatoMainPay.pay(context, order, paySetting, new PayCallBack() {

            @Override
            public void onPayCancel() {
                kppayCallBack.onPayCancel();
            }

            @Override
            public void onPayFailed() {
                kppayCallBack.onPayFailed();
            }

            @Override
            public void onPaySuccess() {
                kppayCallBack.onPaySuccess();
            }
        });
    }

    public void registerLogoutCallBack(KPLogoutCallBack mKpLogoutCallBack) {

        // The game's callback is stored in KPSuperCallBackManager first. The platform is then
        // given DeepCallBackManager's logout callback rather than the game's, so the platform
        // never holds the game's callback directly.
        KPSuperCallBackManager.getIncetance().setKPLogoutCallBack(mKpLogoutCallBack);
        BeltatoMainPay.registerLogoutCallBack(DeepCallBackManager.getIncetance().getLogoutCallBack());
    }

    /**
     * 释放相关资源
        * @Title: release
        * @return void
    */
    public void release() {
        // isAuth is reset before the platform release, so any later login authorizes again.
        isAuth = false;
        BeltatoMainPay.release();
    }

    /**
      * 设置用户游戏角色数据
      * @param context 上下文
      * @param gameserver 游戏服务
      * @param roleid 角色id
      * @param rolename 角色名称
      * @param userlevel 用户等级
      */
    public void setUserGameRole(Context context, String gameserver, String roleid, String rolename, int userlevel) {
        BeltatoMainPay.setUserGameRole(context, gameserver, roleid, rolename, userlevel);
    }

    /**
      * 显示悬浮窗
      * @param context
      */
    public void showFloatView(Context context) {
        BeltatoMainPay.showSdkFloatWindow(context, null);
    }

    /**
      * 显示引导对话框
      * @param context
      */
    public void showGuide(Context context) {
        BeltatoMainPay.startGuideForDialog(context);
    }
}
