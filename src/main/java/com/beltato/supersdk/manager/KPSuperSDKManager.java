/*
 * Central singleton that loads the SDK configuration, starts the SDK's component and plugin
 * singletons and wraps game callbacks. init(Context) loads the config into developInfo and
 * initializes the components. initActivityContext then applies per-game overrides, records device
 * details once, and copies config values and device identifiers into static KPSuperConstants
 * fields. It also sets up image loading and log configuration. The config getters load the config
 * themselves if init has not run and fall back to defaults for missing keys. The proxy callbacks
 * add ReYun events and plugin-listener notifications before forwarding to the game's callback, and
 * retryLoadConfigData(String) merges a DesUtil-encoded JSON string into the same developInfo.
 */
package com.beltato.supersdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.components.AuthManager;
import com.beltato.supersdk.components.GameRoleManager;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.components.LoginManager;
import com.beltato.supersdk.components.OtherDelegate;
import com.beltato.supersdk.components.PayComponent;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.JSONHelper;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KPSuperSDKManager {
    /**
     * Main-looper handler, so runOnMainThread's posts run on the UI thread whichever thread calls
     * it.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private static KPSuperSDKManager instance;
    /**
     * Config shared by every getter; replaced by init and edited in place by both
     * retryLoadConfigData overloads.
     */
    private SDKConfigObject developInfo;
    /**
     * Last context given to init or initActivityContext.
     */
    private Context context;

    private KPSuperSDKManager() {
    }

    public static KPSuperSDKManager getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new KPSuperSDKManager();
        }
        return instance;
    }

    /**
     * Returns "unkonw" when the permission check is false. The reflective read of ro.serialno is
     * tried first, and Build.getSerial is used only when that gives an empty value on API 26 and
     * above; where Build.getSerial is refused (API 29 and above) the empty value is kept.
     */
    public static String getSerialNumber(Context context) {
        String serial = "unkonw";
        if (Utils.isNeedPermissionDialog(context)) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class);
                get.setAccessible(true);
                // invoke gets the Class object as its receiver, which is ignored for a static
                // method.
                serial = (String) get.invoke(clazz, "ro.serialno");
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(serial) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                }
            }
        }

        return serial;
    }

    public static void initImageLoader(Context context) {
        // Default configuration built from the given context.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);


        ImageLoader.getInstance().init(config);
        L.disableLogging();
    }

    private void initPlugin() {
        // One try covers all four plugins in order, so an exception in one skips the plugins after
        // it; it is logged, not rethrown.
        try {

            KPPluginApp.getInstance().init();
            KPPluginAuth.getInstance().init();
            KPPluginOther.getInstance().init();
            KPPluginListener.getInstance().init();
        } catch (Exception e) {
            Log.e("beltato_error", "插件初始化失败" + e);
            LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
        }
    }

    private void initRequestData(Context context) {
        // Each getter returns an empty string for a missing key, so these fields are set to empty
        // strings when the key is absent.
        KPSuperConstants.TAG = getAppKey();
        KPSuperConstants.TAG_ID = getSecretKey();
        KPSuperConstants.GAME_NAME = getGameName();
        KPSuperConstants.APP_VERSION = getAppVersion();
        KPSuperConstants.APPID = getAppId();

        KPSuperConstants.ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A device identifier is read only when Utils.isNeedPermissionDialog is true; otherwise
        // the Android ID is reused as IMEI.
        if (Utils.isNeedPermissionDialog(context)) {
            KPSuperConstants.IMEI = TelephoneUtil.getIMEI(context);
        } else {
            KPSuperConstants.IMEI = KPSuperConstants.ANDROID_ID;
        }

        // Either source may be null, so a fixed placeholder keeps IMEI non-null.
        if (KPSuperConstants.IMEI == null) {
            KPSuperConstants.IMEI = "NoImei";
        }

        KPSuperConstants.ANDROID_SERIAL = getSerialNumber(context);
        // TextUtils.isEmpty also covers null, so PARAM becomes an empty string for a missing, null
        // or empty param.
        if (TextUtils.isEmpty(getOtherParam())) {
            KPSuperConstants.PARAM = "";
        } else {
            KPSuperConstants.PARAM = getOtherParam();
        }

        KPSuperConstants.GAME_ID = getGameId();
        KPSuperConstants.CHANNEL_KEY = getNextChannel();
    }

    private static void initStatDeviceData(Context context) {
        // The DeviceBrandName key marks the whole block as written. Once it is stored, later calls
        // return at once and none of these values, network type included, is refreshed.
        if (KPAppSetting.getInstance(context).contains("DeviceBrandName"))
            return;

        KPAppSetting.getInstance(context).saveKey("DeviceBrandName", TelephoneUtil.getDeviceBrandName());
        KPAppSetting.getInstance(context).saveKey("DeviceName", TelephoneUtil.getDeviceModel());
        KPAppSetting.getInstance(context).saveKey("Resolution", TelephoneUtil.getDisplayMetrics(context));
        KPAppSetting.getInstance(context).saveKey("OSTypeVersion", TelephoneUtil.getSystemVersion());
        KPAppSetting.getInstance(context).saveKey("MobileNetworkTypeId", TelephoneUtil.getNetType(context));
        KPAppSetting.getInstance(context).saveKey("ProductSDKVersion", "" + TelephoneUtil.getAndroidSDKVersion());
        KPAppSetting.getInstance(context).saveKey("devicemac", TelephoneUtil.getLocalMacAddress(context));
        KPAppSetting.getInstance(context).saveKey("networkoperator", TelephoneUtil.getNetworkOperators(context));
    }

    private void retryLoadConfigData(HashMap<String, String> hashMap) {
        // Only the five keys below are copied from the map, and any other entry is ignored.
        // developInfo is used without a null check, so it must already be loaded.
        if (hashMap == null || hashMap.size() == 0)
            return;
        // 游戏名称
        if (hashMap.containsKey("gameName")) {
            developInfo.remove("gameName");
            developInfo.put("gameName", hashMap.get("gameName"));
        }
        if (hashMap.containsKey("screenType")) {
            developInfo.remove("screenType");
            developInfo.put("screenType", hashMap.get("screenType"));
        }
        // 是否全屏 true 全屏/false 非全屏
        if (hashMap.containsKey("fullScreen")) {
            developInfo.remove("fullScreen");
            developInfo.put("fullScreen", hashMap.get("fullScreen"));
        }
        if (hashMap.containsKey("param")) {
            developInfo.remove("param");
            developInfo.put("param", hashMap.get("param"));
        }

        if (hashMap.containsKey("swithAccount")) {
            developInfo.remove("swithAccount");
            developInfo.put("swithAccount", hashMap.get("swithAccount"));
        }
    }

    public String getAppId() {
        // The getters share one pattern: load the config if init has not, then return the key's
        // value or an empty string when the config or key is absent.
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("AppId")) {
            return developInfo.getString("AppId");
        } else
            return "";
    }

    public String getAppKey() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("AppKey")) {
            return developInfo.getString("AppKey");
        } else
            return "";
    }

    public String getAppVersion() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("AppVersion")) {
            return developInfo.getString("AppVersion");
        } else
            return "";
    }

    public Context getContext() {
        return this.context;
    }

    public String getDeepChannel() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        // Reads KP_Channel, a key distinct from the ChannelKey read by getNextChannel.
        if (developInfo != null && developInfo.contains("KP_Channel")) {
            return developInfo.getString("KP_Channel");
        } else
            return "";
    }

    public boolean getFullScreen() {
        try {
            if (developInfo == null)
                developInfo = SDKConfigLoader.getInstance().getConfig();

            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
            // yield false; a missing key or an exception yields true.
            if (developInfo != null && developInfo.contains("fullScreen")) {
                return Boolean.parseBoolean(developInfo.getString("fullScreen"));
            }
        } catch (Exception e) {

        }

        return true;
    }

    public String getGameId() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("GameId")) {
            return developInfo.getString("GameId");
        } else
            return "";
    }

    public String getGameName() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("gameName")) {
            return developInfo.getString("gameName");
        } else
            return "";
    }

    public String getNextChannel() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("ChannelKey")) {
            return developInfo.getString("ChannelKey");
        } else
            return "";
    }

    public String getOtherParam() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("param")) {
            return developInfo.getString("param");
        } else
            return "";
    }

    /**
     * Returns the field as is, without the lazy load, so it is null until init or a getter has
     * loaded the config.
     */
    public SDKConfigObject getSDKParams() {
        return developInfo;
    }

    public int getScreenType() {
        try {
            if (developInfo == null)
                developInfo = SDKConfigLoader.getInstance().getConfig();

            if (developInfo != null && developInfo.contains("screenType")) {
                // A value that is not an integer, such as "abc", throws inside the try and the
                // method returns 1, just as it does for a missing key.
                return Integer.parseInt(developInfo.getString("screenType"));
            }
        } catch (Exception e) {

        }

        return 1;
    }

    public String getSecretKey() {
        if (developInfo == null)
            developInfo = SDKConfigLoader.getInstance().getConfig();

        if (developInfo != null && developInfo.contains("SecretKey")) {
            return developInfo.getString("SecretKey");
        } else
            return "";
    }

    public boolean getSwitchAccount() {
        try {
            if (developInfo == null)
                developInfo = SDKConfigLoader.getInstance().getConfig();

            if (developInfo != null && developInfo.contains("swithAccount")) {
                // Same rule as getFullScreen: a missing key or a failure gives true, and any value
                // other than "true" gives false.
                return Boolean.parseBoolean(developInfo.getString("swithAccount"));
            }
        } catch (Exception e) {
        }

        return true;
    }

    public void init(Context c) {
        // Stored before the try, so the context is kept even if loading fails.
        this.context = c;
        try {
            SDKConfigLoader.getInstance().loadConfig();
            this.developInfo = SDKConfigLoader.getInstance().getConfig();

            // Components start in this order; an exception stops the remaining ones and is only
            // logged. initPlugin catches its own exceptions, so plugin failures never reach this
            // catch.
            AuthManager.getInstance().init();
            LoginManager.getInstance().init();
            PayComponent.getInstance().init();
            GameRoleManager.getInstance().init();
            KPFloatView.getInstance().init();
            OtherDelegate.getInstance().init();
            KPApp.getInstance().init();
            initPlugin();
        } catch (Exception ex) {
            LogUtil.e("KPSuperSDKManager.init: " + ex.getMessage());
        }
    }

    public void initActivityContext(Activity context, HashMap<String, String> hashMap) {
        this.context = context;
        try {
            // Overrides are applied first so that initRequestData reads the overridden gameName
            // and param into KPSuperConstants. An exception here, including one from a null
            // developInfo, skips all later steps through the outer catch.
            retryLoadConfigData(hashMap);

            initStatDeviceData(this.context);
            initRequestData(context);

            JSONObject object = new JSONObject();
            try {
                // A JSONException is ignored, so the object may hold only the entries put before
                // it was thrown.
                object.put("ex1", KPSuperSDK.getKPAppId());
                object.put("ex2", KPSuperSDK.getNextChannel());
                object.put("ex3", KPSuperSDK.getKPAppVersion());
            } catch (JSONException e) {
            }

            initImageLoader(context);
            // Passes the ex1 to ex3 JSON as custom configuration to the separate com.beltato.log
            // LogUtil, not to the SDK's own LogUtil.
            com.beltato.log.LogUtil.setCustomConfig(context, object.toString());
        } catch (Exception ex) {
            LogUtil.d("init", ex.toString());
        }
    }

    public void initResourceApk(Context context) throws FileNotFoundException {
        // The resource path is the app's files directory joined with KP_RES_URI; the resource
        // loader's debug flag is always set to true.
        ReflectResource.setKpResDexpath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + KPSuperConstants.KP_RES_URI);
        ReflectResource.setKpResPackageName(KPSuperConstants.KP_RES_PACKAGE_NAME);
        ReflectResource.setSourceDebug(true);
    }

    public KPPayCallBack proxyCallBack(PayParams params, String extraGameInfo, KPPayCallBack callBack) {
        // Each wrapper fires its ReYun event where there is one, then the plugin listener, then
        // the game's callback; a pay cancel sends no ReYun event.
        return new KPPayCallBack() {
            @Override
            public void onPayCancel() {
                KPPluginListener.getInstance().onPayCancel(params, extraGameInfo);
                callBack.onPayCancel();
            }

            @Override
            public void onPayFailed() {
                ReYunUtil.sendEvent(ReYunUtil.ReyunAct.PAY_FAIL);

                KPPluginListener.getInstance().onPayFailed(params, extraGameInfo);
                callBack.onPayFailed();
            }

            @Override
            public void onPaySuccess() {
                ReYunUtil.sendEvent(ReYunUtil.ReyunAct.PAY_SUCCESS);

                KPPluginListener.getInstance().onPaySuccess(params, extraGameInfo);
                callBack.onPaySuccess();
            }
        };
    }

    public KPLogoutCallBack proxyCallback(KPLogoutCallBack callBack) {
        // Passes the switch-account flag unchanged to the plugin listener first, then to the game.
        return new KPLogoutCallBack() {
            @Override
            public void onLogout(boolean isSwitchAccount) {
                KPPluginListener.getInstance().onLogout(isSwitchAccount);
                callBack.onLogout(isSwitchAccount);
            }
        };
    }

    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is set at construction, so the Activity fallback is reached only if
        // the public field is set to null. Posting is asynchronous even when the caller is already
        // on the main thread.
        if (mainThreadHandler != null)
            mainThreadHandler.post(runnable);
        else if (context != null && context instanceof Activity)
            ((Activity) context).runOnUiThread(runnable);
    }

    public KPLoginCallBack proxyCallback(KPLoginCallBack callBack) {
        // Same order as the pay wrapper; a canceled login sends no ReYun event.
        return new KPLoginCallBack() {
            @Override
            public void onLoginCanceled() {
                KPPluginListener.getInstance().onLoginCanceled();
                callBack.onLoginCanceled();
            }

            @Override
            public void onLoginFailed() {
                ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_FAIL);

                KPPluginListener.getInstance().onLoginFailed();
                callBack.onLoginFailed();
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_SUCCESS);

                KPPluginListener.getInstance().onLoginSuccess(userInfo);
                callBack.onLoginSuccess(userInfo);
            }
        };
    }


    public void retryLoadConfigData(String remoteStr) {
        // Unlike the map overload, this copies every key in the decoded JSON. Values are cast to
        // String, so a non-string value throws and is caught after earlier keys have already been
        // replaced. Any decode or parse failure is logged together with the raw input.
        try {
            String decode = DesUtil.decode(remoteStr);
            HashMap hashMap = JSONHelper.parseObject(decode, HashMap.class);
            Iterator iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = (String) iterator.next();
                developInfo.remove("" + next);
                developInfo.put("" + next, (String) hashMap.get(next));
            }
        } catch (Exception e) {
            LogUtil.d("", "配置文件修改错误: " + remoteStr);
        }
    }
}
