/*
 * Static logging hub: d, e, p and s fan each message out to every LogCallback in the shared list.
 * init resets that list to a console adapter, plus a file adapter when the manifest flag allows
 * it. It also installs the crash handler, loads the stored config into LogConstants and then
 * starts InitControl. Before init, messages reach only sinks added through addLogCallback. The
 * remaining members wrap callbacks in logging proxies, set the codec, crash and network hooks, and
 * trigger uploads.
 */
package com.beltato.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beltato.log.callback.CodecCallback;
import com.beltato.log.callback.CrashCustomCallback;
import com.beltato.log.callback.LogCallback;
import com.beltato.log.callback.NetCallback;
import com.beltato.log.csl.BaseCrashHandler;
import com.beltato.log.csl.CLogAdapter;
import com.beltato.log.csl.LogConstants;
import com.beltato.log.file.FileLogAdapter;
import com.beltato.log.net.InitControl;
import com.beltato.log.net.LogUploadControl;
import com.beltato.log.net.NetUtil;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtil {

    // 日志数组
    public static List<LogCallback> logCallback = new CopyOnWriteArrayList<LogCallback>();

    // 自定义获取加密工具实现类工具
    public static CodecCallback codecCallback = null;

    public static CrashCustomCallback crashCustomCallback = null;

    /**
     * 删除源文件
     */
    public static final int TYPE_NEED_DELETE = 0;
    /**
     * 不处理
     */
    public static final int TYPT_NOTHING = 1;
    /**
     * 重命名
     */
    public static final int TYPE_RENAME = 2;

    /**
        * add logCallback
        * @Title: addLogCallback
        * @param logCallbacks
        * @return void
    */
    public static void addLogCallback(LogCallback... logCallbacks) {

        // A null array is ignored. Duplicates are not checked, so a sink added twice receives
        // every message twice.
        if (logCallbacks == null) {
            return;
        }
        for (LogCallback log : logCallbacks) {
            logCallback.add(log);
        }
    }

    public static void d(String TAG, String msg) {

        // Iteration runs over a snapshot of the CopyOnWriteArrayList, so sinks added or cleared on
        // another thread during a call don't disturb the loop.
        if (logCallback != null) {
            for (LogCallback log : logCallback) {
                log.d(TAG, msg);
            }
        }
    }

    public static void e(String TAG, String msg) {
        if (logCallback != null) {
            for (LogCallback log : logCallback) {
                log.e(TAG, msg);
            }
        }
    }

    /**
      * 返回imei
      * @param context
      * @return String
     */
    private static String getIMEI(Context context) {
        // The device id is read only when the permission-page flag is on or absent. An empty id
        // falls back to the Wi-Fi MAC address, and either value has URL-unfriendly characters
        // replaced.
        if (LogUtil.isNeedPermissionDialog(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return replaceUrlChar(tm.getDeviceId());
            } else {
                // 获取mac地址
                String macAddress = ((WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getMacAddress();
                return replaceUrlChar(macAddress);
            }
        }
        // With the flag off, neither telephony nor Wi-Fi is touched and this fixed string is
        // returned.
        return "androidhwhw";

    }

    /**
      * 返回log地址
      * @return String
     */
    public static String getLogPath() {

        return FileLogAdapter.getLogPath();
    }

    /**
     * 初始化日志工具
      * @param context
      * @param appName
     */
    public static void init(Context context, String appName) {
        LogConstants.LOG_HEAD = "beltato_";
        // 初始化默认崩溃上报
        BaseCrashHandler.getInstance().init(
                context.getApplicationContext() != null ? context.getApplicationContext() : context);
        // Clearing first lets init run again without duplicated sinks, but it also drops any sink
        // added earlier through addLogCallback.
        logCallback.clear();
        logCallback.add(new CLogAdapter());
        // 判断权限弹窗开关
        // File logging is added only when the permission page flag is on or absent.
        if (LogUtil.isNeedPermissionDialog(context)) {
            // 添加文件日志
            FileLogAdapter.setLogPath(context, appName);
            FileLogAdapter.clearnLog();
            logCallback.add(new FileLogAdapter());
        }
        // The local config is loaded before InitControl.initLog, so LogConstants already holds the
        // stored switches and the device id when that call runs.
        initForLocal(context);
        InitControl.initLog(context);
    }

    /**
     * 读取本地配置文件，对本地配置信息进行初始化
      * @param context void
     */
    public static void initForLocal(Context context) {

        // Copies the persisted config into the static LogConstants fields; each switch is looked
        // up by its own numeric string key. The device id is recomputed on every call.
        LogConfigFile configFile = LogConfigFile.getInstance(context);

        LogConstants.SWITCH_ANDROID = configFile.loadBooleanKey("1",
                LogConstants.SWITCH_ANDROID);
        LogConstants.SWITCH_KPFILE = configFile.loadBooleanKey("3",
                LogConstants.SWITCH_KPFILE);
        LogConstants.SWITCH_TASK_FILE = configFile.loadBooleanKey("4",
                LogConstants.SWITCH_TASK_FILE);
        LogConstants.SWITCH_TASK_ANDROID = configFile.loadBooleanKey("2",
                LogConstants.SWITCH_TASK_ANDROID);
        LogConstants.SWITCH_ENCRYPT_FILE = configFile.loadBooleanKey("5",
                LogConstants.SWITCH_ENCRYPT_FILE);
        LogConstants.SWITCH_ENCRYPT_NET = configFile.loadBooleanKey("6",
                LogConstants.SWITCH_ENCRYPT_NET);
        // 调整 发送log 开关
        LogConstants.SWITCH_NEEDSENDLOG = configFile.loadBooleanKey("7",
                LogConstants.SWITCH_NEEDSENDLOG);
        LogConstants.SWITCH_NEEDCRASHLOG = configFile.loadBooleanKey("8",
                LogConstants.SWITCH_NEEDCRASHLOG);

        LogConstants.PARAM_CUSTOM = configFile.getCustomParam();
        LogConstants.URL_UPLOAD = configFile.getLogUploadUrl();
        // 加载IMEI
        LogConstants.LOG_IMEI_SELF = getIMEI(context);
        // 加载应该处理的IMEI
        LogConstants.LOG_IMEI_NEED = configFile.getNeedImeis();
        LogConstants.CONFIG_OFFSETTIME = configFile.getSendOffsetTime();
    }

    /**
     * Reads the boolean meta-data kp_show_permission_page from the app's manifest. It answers true
     * when the meta-data block or the key is missing, or when the lookup throws. The flag is
     * therefore off only when the key is present and reads false.
     */
    public static boolean isNeedPermissionDialog(Context context) {
        boolean show_permission_page = true;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appinfo.metaData != null && appinfo.metaData.containsKey("kp_show_permission_page")) {
                show_permission_page = appinfo.metaData.getBoolean("kp_show_permission_page");
            }
        } catch (Exception e1) {
        }
        return show_permission_page;
    }

    /**
      * 打印参数工具
      * @param name 参数名
      * @param param void
     */
    public static void p(String TAG, String name, Object param) {
        // Logs at error level with the name and value on separate lines; for example, name amount
        // with param 6 gives "amount", a newline, then " param :6".
        e(TAG, name + "\n param :" + param);
    }

    /**
        * 获取任意回调的代理对象，该代理会将回调的方法打印
        * @param logTag 日志标签
        * @param callBack 要包装的回调
        * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T proxyCallback(String logTag, T callBack) {
        // The proxy implements only the interfaces declared directly by the callback's own class,
        // since getInterfaces skips superclasses, so T must be one of them for the cast to
        // succeed. callBack must also be non-null, because its class supplies the loader.
        LogProxyHandler logProxyHandler = new LogProxyHandler(callBack, logTag);
        return (T) Proxy.newProxyInstance(
                callBack.getClass().getClassLoader(),
                callBack.getClass().getInterfaces(), logProxyHandler);

    }

    /**
        * 获取任意回调的代理对象，该代理会将回调的方法打印
        * @param callBack 要包装的回调
        * @return T
     */
    public static <T> T proxyCallback(T callBack) {

        return proxyCallback("proxyCallback", callBack);
    }

    /**
     * Replaces each +, =, #, space, colon, % and $ with an underscore, so AA:BB+CC becomes
     * AA_BB_CC. Null and empty input come back unchanged.
     */
    private static String replaceUrlChar(String tempStr) {
        try {
            if (tempStr != null && !TextUtils.isEmpty(tempStr)) {
                tempStr = tempStr.replaceAll("[+=# :%$]", "_");
            }
        } catch (Exception e) {
        }
        return tempStr;
    }

    public static void setCodecUtil(CodecCallback codec) {

        codecCallback = codec;
    }

    public static void setCrashCustomCallback(CrashCustomCallback crashCallback) {

        crashCustomCallback = crashCallback;
    }

    /**
      * 设置自定义上传参数
      * @param context 上下文
      * @param params void
     */
    public static void setCustomConfig(Context context, String params) {
        LogConfigFile.getInstance(context).saveCustomParam(params);
    }

    /**
      * 设置网络访问接口
      * @param netCallback void
     */
    public static void setNetUtil(NetCallback netCallback) {
        // A null network hook is ignored, leaving whatever NetUtil already holds.
        if (netCallback != null) {
            NetUtil.getNetUtil().setNetCallBack(netCallback);
        }
    }

    /**
      * 上传崩溃日志
     */
    public static void uploadCrashLog() {

        LogUploadControl.uploadCrashLog();

    }

    /**
      * 上传日志
     */
    public static void uploadLog() {

        LogUploadControl.uploadLog();

    }

    public static void utilLog(String msg) {
    }

    public static void s(String TAG, String msg) {

        if (logCallback != null) {
            // Frame 0 of a Throwable made here is s itself, so the loop from 1 starts at the
            // caller. For example, a call from LogProxyHandler.invoke begins with at
            // com.beltato.log.LogProxyHandler.invoke followed by its file and line.
            StackTraceElement[] list = new Throwable().getStackTrace();
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < list.length; i++) {
                StackTraceElement s = list[i];

                // 调用堆栈信息：
                builder.append("at " + s.getClassName() + "." + s.getMethodName()
                        + "(" + s.getFileName() + ":" + s.getLineNumber() + ") ");
                builder.append("\n");
            }
            // The header records whether the call ran on the main thread by comparing loopers,
            // then adds the process and thread ids, ahead of the stack.
            String stack = "当前执行环境: "
                    + (Looper.getMainLooper() == Looper.myLooper() ? "主线程 " : "非主线程 ")
                    + "进程:" + android.os.Process.myPid()
                    + "; 线程:" + android.os.Process.myTid() + "\n" + builder.toString();
            for (LogCallback log : logCallback) {
                // A null message is sent as an empty string. The stack string is built once and
                // shared by all sinks.
                log.s(TAG, msg == null ? "" : msg, stack);
            }
        }
    }
}
