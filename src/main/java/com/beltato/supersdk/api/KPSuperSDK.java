/*
 * Static entry point that a game calls into; each public method forwards to a singleton component,
 * such as KPSuperSDKManager for configuration, LoginManager, PayComponent, OtherDelegate, and the
 * KPPlugin counterparts. onProxyAttachBaseContext and onProxyCreate belong in the Application, and
 * attach is where KPSuperSDKManager is initialised from the base context. auth then puts SDK
 * start-up behind a runtime-permission flow, and only after that are logging, the activity context
 * and authentication set up. Login, logout and pay wrap the caller's callback, first in a logging
 * proxy and then in the manager's proxy. Activity lifecycle calls go to OtherDelegate first and
 * then to KPPluginOther.
 */
package com.beltato.supersdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.beltato.log.LogUtil;
import com.beltato.log.callback.CrashCustomCallback;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.callback.PermissionInterface;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.components.AuthManager;
import com.beltato.supersdk.components.GameRoleManager;
import com.beltato.supersdk.components.LoginManager;
import com.beltato.supersdk.components.OtherDelegate;
import com.beltato.supersdk.components.PayComponent;
import com.beltato.supersdk.net.NetUtilImpl;
import com.beltato.supersdk.dialog.PermissionInfoDialog;
import com.beltato.supersdk.install.InstallApkHelper;
import com.beltato.supersdk.manager.ActivityTracker;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.SdkResourceManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.PermissionHelper;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对外接口入口
 */


public class KPSuperSDK {
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1; // 请求READ_PHONE_STATE消息码
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2; //请求write  storage限权
    private static Activity mActivity;
    /**
     * While true, loginDefault returns without calling LoginManager or the caller's callback. It
     * is public and static, so it can be set from outside this class.
     */
    public static boolean inputActivationCodeStatus = false;
    /**
     * Created only in auth when Utils.isNeedPermissionDialog is true and left null otherwise.
     * onRequestPermissionsResult checks it for null before forwarding to it.
     */
    private static PermissionHelper mPermissionHelper; //权限帮助类

    /**
     * These config getters read from the KPSuperSDKManager singleton, which
     * onProxyAttachBaseContext initialises and setConfigData reloads.
     */
    public static String getKPAppId() {
        return KPSuperSDKManager.getInstance().getAppId();
    }

    public static String getKPAppKey() {
        return KPSuperSDKManager.getInstance().getAppKey();
    }

    public static String getKPSecretKey() {
        return KPSuperSDKManager.getInstance().getSecretKey();
    }

    public static String getKPAppVersion() {
        return KPSuperSDKManager.getInstance().getAppVersion();
    }

    public static String getKPGameId() {
        // This reads the game id from the manager's config, while getGameId below reads it from
        // OtherDelegate, so the two can come from different sources.
        return KPSuperSDKManager.getInstance().getGameId();
    }

    /**
     * 是否全面屏
     *
     * @return true:全面屏  false:非全面屏
     */
    public static boolean getFullScreen() {
        return KPSuperSDKManager.getInstance().getFullScreen();
    }

    /**
     * 是否使用切换账号功能
     *
     * @return true:使用 false:不使用
     */
    public static boolean getSwitchAccount() {
        return KPSuperSDKManager.getInstance().getSwitchAccount();
    }

    /**
     * 游戏屏幕方向类型
     *
     * @return
     */
    public static int getScreenType() {
        return KPSuperSDKManager.getInstance().getScreenType();
    }

    /**
     * 获取当前游戏名称
     *
     * @return
     */
    public static String getGameName() {
        return KPSuperSDKManager.getInstance().getGameName();
    }

    /**
     * 获取下一个渠道号
     *
     * @return
     */
    public static String getNextChannel() {
        return KPSuperSDKManager.getInstance().getNextChannel();
    }

    /**
     * 获取游戏深度渠道号
     *
     * @return
     */
    public static String getDeepChannel() {
        return KPSuperSDKManager.getInstance().getDeepChannel();
    }

    public static String getOtherParam() {
        return KPSuperSDKManager.getInstance().getOtherParam();
    }

    /**
     * 获取支付回调地址
     *
     * @param context
     * @return
     */
    public static String getPayCallBackUrl(Context context) {
        // Returns whatever string the NetAddressUriSetting store for this context holds under the
        // key "51".
        return NetAddressUriSetting.getInstance(context).loadKey("51");
    }

    /**
     * 重新加载配置数据
     *
     * @param configData 配置字符串
     */
    public static void setConfigData(String configData) {
        // The raw string goes to the manager's retryLoadConfigData, so getter calls made after
        // this return read whatever that reload leaves in place.
        KPSuperSDKManager.getInstance().retryLoadConfigData(configData);
    }

    /**
     * 获取当前debug状态
     *
     * @param context
     * @return
     */
    public static boolean getDebug(Context context) {
        try {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or
            // other stored value gives false. An exception thrown during the lookup is logged and
            // gives true.
            return Boolean.parseBoolean(NetAddressUriSetting.getInstance(context).loadKey("99999"));
        } catch (Exception e) {
            com.beltato.supersdk.utils.LogUtil.e("KPSuperSDK.getDebug()获取debug状态异常   " + e.getMessage());
            return true;
        }
    }

    /**
     * 获取登录用户ID
     *
     * @return
     */
    public static String getUserId() {
        return OtherDelegate.getInstance().getUserId();
    }

    /**
     * 获取当前sessionID
     *
     * @return
     */
    public static String getSessionId() {
        return OtherDelegate.getInstance().getSessionId();
    }

    /**
     * 获取游戏ID
     *
     * @return
     */
    public static String getGameId() {
        return OtherDelegate.getInstance().getGameId();
    }


    /**
     * 显示悬浮窗
     */
    private static void showFloatView(Context context) {
        KPFloatView.getInstance().showFloatView(context);
    }

    /**
     * 关闭悬浮窗
     */
    private static void closeFloatView(Context context) {
        KPFloatView.getInstance().closeFloatView(context);
    }

    private static void startGuide(Context context) {
    }


    /*************************************************************************************************
     *  对外接口
     ************************************************************************************************/

    /**
     * 是否登陆过
     *
     * @param context
     * @return
     */
    public static boolean isLogged(Context context) {
        // Asks LoginManager using the context, unlike isLogin below, which first checks the cached
        // open id.
        return LoginManager.getInstance().isLoggedIn(context);
    }

    /**
     * 是否登陆成功
     *
     * @return
     */
    public static boolean isLogin() {
        // An empty USER_OPENID makes this false without asking LoginManager. loginDefault and
        // logoutAccount both clear it, so it stays false until a login sets it again.
        if (TextUtils.isEmpty(KPSuperConstants.USER_OPENID)) {
            return false;
        } else {
            return LoginManager.getInstance().isLogin();
        }
    }

    /**
     * 登陆接口，执行登录验证
     */
    public static void login(final Activity activity, final KPLoginCallBack back, String roleCode) {
        loginDefault(activity, back, roleCode);
    }


    public static void loginDefault(final Activity activity, final KPLoginCallBack back, String roleCode) {
        // The event is sent before any checks, so attempts refused below are counted too.
        ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN);

        // The open id is cleared before the checks, so isLogin reports false for the whole
        // attempt, including one that is refused below.
        KPSuperConstants.USER_OPENID = "";

        //验证登录是否允许 (对于强更情况等
        if (!LoginManager.getInstance().loginAllowed) {
            LogUtil.d("super_login", "正在强更, 取消登录");
            ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
            return;
        }
        if (inputActivationCodeStatus) {
            LogUtil.d("super_login", "激活码输入状态禁止再次登录");
            ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
            return;
        }
        // The caller's callback is wrapped twice: first in a logging proxy tagged "super_login",
        // then in the manager's proxy. LoginManager only receives the outer wrapper.
        KPLoginCallBack loginProxyCall = LogUtil.proxyCallback("super_login", back);
        KPLoginCallBack newback = KPSuperSDKManager.getInstance().proxyCallback(loginProxyCall);

        LoginManager.getInstance().login(activity, newback, roleCode);
    }

    public static void runOnMainThread(Runnable r) {
        KPSuperSDKManager.getInstance().runOnMainThread(r);
    }

    public static void logoutAccount() {
        //注销时清除已登录用户
        KPSuperConstants.USER_OPENID = "";
        LoginManager.getInstance().logout();
    }


    public static void registerLogoutCallBack(KPLogoutCallBack back) {
        // The same two-layer wrapping as in login is used, and the outer wrapper is what
        // LoginManager keeps as the logout callback.
        KPLogoutCallBack callBack = LogUtil.proxyCallback("代理注销回调", back);
        KPLogoutCallBack newback = KPSuperSDKManager.getInstance().proxyCallback(callBack);
        LoginManager.getInstance().registerLogoutCallback(newback);
    }

    public static void exitGame(final Activity activity, final KPExitCallBack back) {
        Log.i("KPSuperSDK", "exitGame-----------------------------");
        OtherDelegate.getInstance().exit(activity, back);
    }

    /**
     * 防沉迷类型接口
     *
     * @param context  上下文
     * @param callBack 信息回调
     */
    public static void getAddictionInfo(Context context, KPGetAddictInfoListener callBack) {
        OtherDelegate.getInstance().getAddictInfo(context, callBack);

    }

    /**
     * 获取商品信息(价格,country_code等)
     *
     * @param productList 商品列表
     */
    public static void getGoodsInfo(final Activity activity, List<String> productList, final KpGoodsInfoCallback callback) {
        // A null list is logged with size 0, so the check below is the first place null matters.
        CLog.d("ProductInfo", "传入游戏计费点列表:" + productList + " size:" + (productList == null ? 0 : productList.size()));
        // A null or empty list is answered at once through the callback with an error result, and
        // PayComponent is not called. The callback itself must not be null here.
        if (productList == null || productList.size() == 0) {
            callback.onResult(new GoodsInfoResult().setErrorMsg("传入计费点id列表参数为空"));
            return;
        }
        KpGoodsInfoCallback goodsInfoCallback = new KpGoodsInfoCallback() {
            @Override
            public void onResult(GoodsInfoResult result) {
                // A null result from PayComponent becomes a fresh GoodsInfoResult with country
                // code "CN", so the caller never receives null.
                if (result == null) {
                    result = new GoodsInfoResult();
                    result.setCountryCode("CN");
                }
                callback.onResult(result);
            }
        };
        PayComponent.getInstance().getGoodsInfo(activity, productList, goodsInfoCallback);

    }

    public static void shareGame(Context context, Map<String, Object> map, KPPluginTaskListener listener) {
        // Sharing runs as a plugin task of type KP_PLUGIN_SHARE, and the outcome goes to the
        // listener.
        KPPluginOther.getInstance().doPluginTask(KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE, context, map, listener);

    }

    public static void pay(Activity activity, PayParams payParams, String extraGameInfo, KPPayCallBack callBack) throws Exception {
        // The event is sent before anything that can throw. DesUtil.encode and the proxy setup sit
        // inside this method's throws clause, so a failure there reaches the caller before
        // PayComponent.pay runs.
        ReYunUtil.sendEvent(ReYunUtil.ReyunAct.PAY);
        KPPayCallBack logProxyCallBack = LogUtil.proxyCallback("supersdk_pay", callBack);
        // The "" + prefix turns a null payParams into the text "null" before it is encoded and
        // logged.
        com.beltato.supersdk.utils.LogUtil.d("supersdk_pay", DesUtil.encode("" + payParams));
        // Unlike the login proxy, the manager's pay proxy also receives the pay parameters and the
        // extra game info along with the logging proxy.
        KPPayCallBack newCallBack = KPSuperSDKManager.getInstance().proxyCallBack(payParams, extraGameInfo, logProxyCallBack);
        PayComponent.getInstance().pay(activity, payParams, extraGameInfo, newCallBack);
    }

    public static void upLoadUserGameData(Context context, UpLoadData upLoadData, int result) {
        // Only with both arguments non-null is the role data uploaded through GameRoleManager and
        // then passed with the same result code to the plugin listener. Otherwise a toast with the
        // "kp_super_upload_error" string is shown.
        if (upLoadData != null && context != null) {
            GameRoleManager.getInstance().uploadGameRole(context, upLoadData, result);
            KPPluginListener.getInstance().onUploadData(upLoadData, result);

        } else {
            ToastUtil.showToast(context, ReflectResource.getInstance(context).getString("kp_super_upload_error"), 0);
        }
    }

    private static void iniLogUtil(Activity activity) {
        // The network implementation is set on LogUtil before init runs, and the crash callback is
        // registered after it.
        LogUtil.setNetUtil(new NetUtilImpl());
        LogUtil.init(activity, "KPSuperSDK/newLog/");
        LogUtil.setCrashCustomCallback(new CrashCustomCallback() {
            @Override
            public String getCustomInfo() {
                // Builds crash-report extras from the app id, game name and both channel values.
                // The "" + prefix writes a null channel as "null".
                JSONObject json = new JSONObject();
                try {
                    json.put("appid", KPSuperConstants.APPID);
                    json.put("gamename", KPSuperConstants.GAME_NAME);
                    json.put("next_channel", "" + getNextChannel());
                    json.put("deep_channel", "" + getDeepChannel());
                } catch (JSONException e) {

                }
                // A JSONException thrown part way through is ignored, so the keys added up to that
                // point are still returned.
                return json.toString();
            }
        });
    }

    /**
     * Application attachBaseContext 时调用
     */
    public static void onProxyAttachBaseContext(Context base) {
        // MultiDex is installed first so that secondary dex classes are loadable before the
        // manager and app components below are touched. Then the package name is recorded, the
        // manager is initialised, and the app and plugin-app hooks run in that order.
        initMultidex(base);
        KPSuperConstants.PACKAGE_NAME = base.getPackageName();
        Log.d("csl_app", "onAttachBase:" + base + ";app:" + base.getApplicationContext());
        KPSuperSDKManager.getInstance().init(base);
        KPApp.getInstance().onProxyAttachBaseContext(base);
        KPPluginApp.getInstance().onProxyAttachBaseContext(base);
    }

    private static void initMultidex(Context base) {
        try {

            // MultiDex is reached through reflection, so the support library is optional. A
            // missing class or method is only logged, and start-up continues.
            Class<?> multi = Class.forName("android.support.multidex.MultiDex");
            Method install = multi.getMethod("install", Context.class);
            install.invoke(null, base);
            Log.e("kaopusdk", "multidex 初始化成功");

        } catch (ClassNotFoundException e) {
            Log.e("kaopusdk", "未找到multi相关模块");
        } catch (NoSuchMethodException e) {
            Log.e("kaopusdk", "未找到multi相关模块");
        } catch (Exception e) {
            Log.e("kaopusdk", "调用multi相关模块出错");
        }

    }

    /**
     * 预加载sdk相关的生命周期方法
     */

    public static void onProxyCreate() {
        Log.d("csl_app", "oncreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        KPApp.getInstance().onProxyCreate();
        KPPluginApp.getInstance().onProxyCreate();
    }


    public static void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("csl_app", "onConfiguration");
        KPApp.getInstance().onProxyConfigurationChanged(newConfig);
        KPPluginApp.getInstance().onProxyConfigurationChanged(newConfig);
    }


    /**
     * 检查热修复补丁路径，补丁文件不存在时记录日志
     */
    public static void installDroidPatch(Context context) {
        // Reads the stored patch path and only logs when the path is non-empty and no file exists
        // there. No patch is loaded in this method.
        String patchPath = StatusHelper.getInstance(context).loadKey("patch_path_now");
        File patchFile = new File(patchPath);
        if (!TextUtils.isEmpty(patchPath) && !patchFile.exists()) {
            CLog.d("hotfix", "installDroidPath:" + context + ";;" + patchFile);
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown by the delegates or the install helper is swallowed, so later steps
        // in this block are skipped when an earlier one throws.
        try {
            OtherDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
            KPPluginOther.getInstance().onActivityResult(requestCode, resultCode, data);
            // The install helper is created on demand, so an install-permission result can still
            // be handled when nothing created the helper earlier.
            if (InstallApkHelper.instance == null) {
                InstallApkHelper.instance = new InstallApkHelper();
            }
            InstallApkHelper.instance.onInstallPermissionResult(requestCode);

        } catch (Exception e) {

        }
    }


    public static void onConfigurationChanged(Configuration newConfig) {
        OtherDelegate.getInstance().onConfigurationChanged(newConfig);
        KPPluginOther.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onCreate(Activity activity) {
        OtherDelegate.getInstance().onCreate(activity);
        KPPluginOther.getInstance().onCreate(activity);

    }

    public static void onDestroy(Activity activity) {
        OtherDelegate.getInstance().onDestroy(activity);
        KPPluginOther.getInstance().onDestroy(activity);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The plugin sees the key event first, but only OtherDelegate's return value decides
        // whether the event is reported as handled.
        KPPluginOther.getInstance().onKeyDown(keyCode, event);
        return OtherDelegate.getInstance().onKeyDown(keyCode, event);
    }

    public static void onNewIntent(Intent intent) {
        OtherDelegate.getInstance().onNewIntent(intent);
        KPPluginOther.getInstance().onNewIntent(intent);
    }

    public static void onPause(Activity activity) {
        OtherDelegate.getInstance().onPause(activity);
        KPPluginOther.getInstance().onPause(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限设置回调处理
        PermissionHelper permissionHelper = KPSuperSDK.mPermissionHelper;
        // The helper exists only after auth took its permission path. Otherwise the result goes
        // straight to the delegates.
        if (permissionHelper != null) {
            permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        OtherDelegate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        KPPluginOther.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    public static void onRestart(Activity activity) {

        OtherDelegate.getInstance().onRestart(activity);

        KPPluginOther.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {

        OtherDelegate.getInstance().onResume(activity);

        KPPluginOther.getInstance().onResume(activity);

        // The activity is recorded as current only after both delegates have handled onResume.
        ActivityTracker.getInstance().setCurrentActivity(activity);
    }


    public static void onStart(Activity activity) {
        OtherDelegate.getInstance().onStart(activity);
        KPPluginOther.getInstance().onStart(activity);
    }


    public static void onStop(Activity activity) {
        OtherDelegate.getInstance().onStop(activity);

        KPPluginOther.getInstance().onStop(activity);
    }

    /**
     * SDK初始化：权限检查、读取配置、执行认证
     *
     * @param activity
     */
    public static void auth(final Activity activity, HashMap<String, String> configData, KPAuthCallBack callback) {
        // A single logging proxy is created and handed to both AuthManager and KPPluginAuth, so
        // both report through the same wrapped callback.
        KPAuthCallBack authCallBack = LogUtil.proxyCallback("super_auth", callback);
        com.beltato.supersdk.utils.LogUtil.d("", "superSDK auth begin");

        try {
            // A FileNotFoundException while loading the resource APK is ignored, and auth
            // continues without it.
            KPSuperSDKManager.getInstance().initResourceApk(activity);
        } catch (FileNotFoundException e) {
        }
        // Both branches end with the same four steps: LogUtil setup, initActivityContext,
        // AuthManager.auth and KPPluginAuth.auth. On the permission branch they run only from
        // requestPermissionsSuccess.
        if (Utils.isNeedPermissionDialog(activity)) {
            mPermissionHelper = new PermissionHelper(activity, new PermissionInterface() {
                @Override
                public int getPermissionsRequestCode() {
                    //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
                    return 10000;
                }

                @Override
                public String[] getPermissions() {
                    //设置该界面所需的全部权限
                    return new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_PHONE_STATE,
                    };
                }

                @Override
                public void requestPermissionsSuccess() {
                    com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions success");
                    // After permissions are granted, the same sequence runs as on the branch that
                    // needs no dialog.
                    iniLogUtil(activity);

                    KPSuperSDKManager.getInstance().initActivityContext(activity, configData);
                    AuthManager.getInstance().auth(activity, authCallBack);
                    KPPluginAuth.getInstance().auth(activity, authCallBack);
                }

                @Override
                public void requestPermissionsFail() {
                    com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions fail");
                    // The dialog cannot be cancelled, and both of its buttons end the process with
                    // System.exit(0).
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("提示");
                    dialog.setMessage("请授予相关权限，否则程序无法正常运行");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens this app's system details page. System.exit(0) follows
                                // whether or not the page opened, so the player has to start the
                                // game again after granting.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 100);
                            } catch (Exception e) {
                                Toast.makeText(activity, "无法开启设置界面, 可尝试 设置->应用设置 开启权限", Toast.LENGTH_LONG)
                                        .show();
                            }
                            System.exit(0);
                        }
                    });
                    dialog.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
                    dialog.show();
                }
            });
            // Defaults to showing the explanation page. The manifest meta-data key
            // kp_show_permission_page can turn it off, and a lookup failure, including absent
            // meta-data, leaves the default in place.
            boolean showPermissionPage = true;
            try {
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);

                if (appInfo.metaData.containsKey("kp_show_permission_page")) {
                    showPermissionPage = appInfo.metaData.getBoolean("kp_show_permission_page");
                }
            } catch (Exception e) {
            }

            // The explanation dialog appears only when the flag is on and the helper reports
            // permissions still missing. It is posted to the UI thread because auth may be called
            // from another thread.
            if (showPermissionPage && mPermissionHelper.needRequestPermission()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionInfoDialog dialog = new PermissionInfoDialog(activity);
                        dialog.setListener(new PermissionInfoDialog.OnCheckListener() {
                            @Override
                            public void onCheck(boolean goOn) {
                                // Declining in the explanation dialog exits the process, so the
                                // permission request is never made.
                                if (goOn) {
                                    mPermissionHelper.requestPermissions();
                                } else {
                                    System.exit(0);
                                }
                            }
                        });
                        dialog.show();
                    }
                });

            } else {
                // With the page turned off, or nothing left to grant, the helper's request is made
                // directly, with no explanation dialog first.
                mPermissionHelper.requestPermissions();
            }
        } else {
            // With no permission dialog needed, setup and authentication run right away on the
            // calling thread.
            iniLogUtil(activity);
            KPSuperSDKManager.getInstance().initActivityContext(activity, configData);
            AuthManager.getInstance().auth(activity, authCallBack);
            KPPluginAuth.getInstance().auth(activity, authCallBack);
        }

    }

    /**
     * 释放资源
     */
    @Deprecated
    public static void release() {
        // Shared resources are released first, then OtherDelegate, then the plugin side.
        SdkResourceManager.getInstance().release();
        OtherDelegate.getInstance().release();
        KPPluginOther.getInstance().release();
    }

}
