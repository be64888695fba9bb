/*
 * Turns each SDK call into a signed form request. The public request methods gather their params,
 * and post merges in the base params and signs them through build. A worker thread then sends the
 * request and parses the answer, and deliver checks the sign, the code and the data type on the
 * main thread before one callback fires. requestAuth must run first, since it stores the address
 * table that every other request looks up by the URL_ keys. The fire-and-forget reports pass a
 * null data class and a null callback, so their failures only reach the log.
 */
package com.beltato.supersdk.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.components.LoginManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.SdkResourceManager;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.net.NetUtilImpl;
import com.beltato.supersdk.parser.ResultParser;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds, signs, sends and parses the super SDK's server requests. A request is a form POST of its
 * params plus the base params, signed with the MD5 of them all sorted by key and the SecretKey;
 * the answer is a ResultWrapper checked by ResultParser. Callbacks run on the main thread.
 */
public class PayRequestBuilder {

    // 地址表中各请求的编号: 授权返回的地址表存入 NetAddressUriSetting
    public static final String URL_DEVICE = "101";
    public static final String URL_ACTION = "102";
    public static final String URL_VERIFY = "103";
    public static final String URL_ADDICTION = "104";
    public static final String URL_GOODS = "105";
    public static final String URL_PAY_WAYS = "106";
    public static final String URL_ORDER = "107";
    public static final String URL_ROLE = "108";
    /**
     * Read only by KPOnlineService; this class never looks it up.
     */
    public static final String URL_ONLINE = "109";

    /**
     * reportDevice reads each of these from KPAppSetting and sends it under the same name; a key
     * never stored goes out empty.
     */
    private static final String[] DEVICE_KEYS = {"DeviceBrandName", "DeviceName", "Resolution", "OSTypeVersion",
            "MobileNetworkTypeId", "ProductSDKVersion", "devicemac", "networkoperator"};

    /**
     * The answer of one request, on the main thread.
     */
    public interface ResponseCallback<T> {
        /**
         * Runs on the main thread with the parsed data, which is null when the answer carried
         * none; for each post with a callback, exactly one of the two methods runs.
         */
        void onSuccess(T data, String msg);

        /**
         * code is the server's own code, or -1 when the request or parse failed, the sign did not
         * verify or the data had the wrong type.
         */
        void onFailure(int code, String msg);
    }

    /**
     * A signed request.
     */
    public static class Request {
        private final HttpRequestModel model;
        /**
         * Already sorted and percent-encoded, sign included, so the same text serves as the GET
         * query and as the POST body.
         */
        private final String query;

        Request(HttpRequestModel model, String query) {
            this.model = model;
            this.query = query;
        }

        /**
         * @return the address with every param, sign included, in its query
         */
        public String doGetUrl() {
            // A url that already has a query, such as host/pay?x=1, gets the params joined with &;
            // any other url gets them after ?.
            return model.getUrl() + (model.getUrl().contains("?") ? "&" : "?") + query;
        }

        /**
         * @return the answer text, or null when the request fails
         */
        String send() {
            // post calls this only from its worker thread.
            if (model.getRequestType() == HttpRequestModel.HttpType.HTTP_GET) {
                return NetUtilImpl.request(doGetUrl(), null, null);
            }
            // After Uri.encode the query is plain ASCII, so the default-charset getBytes leaves it
            // byte for byte unchanged.
            return NetUtilImpl.request(model.getUrl(), "application/x-www-form-urlencoded; charset=UTF-8", query.getBytes());
        }
    }

    /**
     * The data of the answers below; each fills the fields it has.
     */
    static class Answer {
        /**
         * Filled by the auth answer; requestAuth saves each entry into NetAddressUriSetting.
         */
        Map<String, String> urls;
        NotifyInfo notice;
        /**
         * Read by checkAddiction, where null counts as no notice.
         */
        String addict;
        /**
         * createOrder treats a null orderid as a failed order even when the code is 1.
         */
        String orderid;
        String ordertime;
        String deepattach;
    }

    /**
     * Writes straight into the model's sign params. The millisecond time makes the signed text
     * differ between calls made in different milliseconds.
     */
    public static void addBaseParams(Context context, HttpRequestModel model) {
        Map<String, String> params = model.getSignParams();
        params.put("appid", KPSuperConstants.APPID);
        params.put("gameid", KPSuperConstants.GAME_ID);
        params.put("channelkey", KPSuperConstants.CHANNEL_KEY);
        params.put("deepchannel", KPSuperSDKManager.getInstance().getDeepChannel());
        params.put("version", KPSuperConstants.APP_VERSION);
        params.put("tag", KPSuperConstants.TAG);
        params.put("imei", KPSuperConstants.IMEI);
        params.put("androidid", KPSuperConstants.ANDROID_ID);
        params.put("serial", KPSuperConstants.ANDROID_SERIAL);
        params.put("param", KPSuperConstants.PARAM);
        // A null context falls back to the configured PACKAGE_NAME.
        params.put("packagename", context == null ? KPSuperConstants.PACKAGE_NAME : context.getPackageName());
        params.put("openid", KPSuperConstants.USER_OPENID);
        params.put("time", "" + System.currentTimeMillis());
    }

    /**
     * Signs the model's params (a null value counts as empty).
     */
    public static Request build(HttpRequestModel model) {
        // The TreeMap sorts the keys in String order, so the signed text and the query share one
        // order; the model's own map is left unchanged.
        TreeMap<String, String> params = new TreeMap<String, String>();
        for (Map.Entry<String, String> param : model.getSignParams().entrySet()) {
            params.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each pair ends in &, so for {b=2, a=null} the text reads a=&b=2& before the key is
            // appended.
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        // sign is added only after the text is built, so it is not part of what it signs; the
        // example signs md5 of a=&b=2&key= followed by TAG_ID.
        params.put("sign", SDKEncryptJni.md5(text + "key=" + KPSuperConstants.TAG_ID));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Encoding happens after signing, so the sign covers the raw values; sign sorts into
            // place among the other keys, as in a, b, sign.
            query.append(query.length() == 0 ? "" : "&").append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return new Request(model, query.toString());
    }

    /**
     * Posts the params with the base params and the sign to url on a background thread. A failed
     * request, a bad signature, a code other than 1 or data that does not parse into dataClass
     * reports onFailure; a null callback only logs.
     */
    public static <T> void post(String url, Map<String, String> params, final Class<T> dataClass, final ResponseCallback<T> cb) {
        HttpRequestModel model = new HttpRequestModel();
        model.setUrl(url);
        model.getSignParams().putAll(params);
        // Base params go in after the caller's, so on a shared key such as time the base value
        // replaces the caller's.
        addBaseParams(KPSuperSDKManager.getInstance().getContext(), model);
        // Signing runs on the calling thread, so time records when post was called, not when the
        // request leaves.
        final Request request = build(model);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // deliver treats a null wrapper as a failed request with code -1.
                final ResultWrapper wrapper = ResultParser.parseResult(request.send(), dataClass);
                // Hands the result back so that every callback, success or failure, runs on the
                // main thread.
                KPSuperSDKManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(wrapper, dataClass, cb);
                    }
                });
            }
        }, "kpsuper_request").start();
    }

    /**
     * Success needs all three: the server's code is 1, the sign verifies and the data, if any, is
     * an instance of dataClass. The isInstance check is what lets the unchecked cast to T hold.
     * For example, code 1 with a failed verify becomes onFailure(-1, "签名错误").
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(ResultWrapper wrapper, Class<T> dataClass, ResponseCallback<T> cb) {
        // These values stand only when no wrapper came back.
        int code = -1;
        String msg = "请求失败";
        if (wrapper != null) {
            code = wrapper.getCode();
            msg = wrapper.getMsg();
            boolean signed;
            try {
                signed = ResultParser.verifySign(wrapper);
            } catch (Exception e) {
                signed = false;
            }
            Object data = wrapper.getData();
            if (!signed) {
                code = -1;
                msg = "签名错误";
            } else if (data != null && dataClass != null && !dataClass.isInstance(data)) {
                code = -1;
                msg = "数据错误";
            }
        }
        if (code != 1) {
            // Failures are logged even without a callback, while a success without one is dropped.
            LogUtil.e("请求失败 " + code + ": " + msg);
            if (cb != null) {
                cb.onFailure(code, msg);
            }
        } else if (cb != null) {
            cb.onSuccess((T) wrapper.getData(), msg);
        }
    }

    /**
     * Looks up a request address in the table that requestAuth stores; before auth has succeeded
     * the key has no entry.
     */
    private static String address(Context context, String key) {
        return NetAddressUriSetting.getInstance(context).loadKey(key);
    }

    /**
     * The super auth request to the configured ServerUrl: its address table goes into
     * NetAddressUriSetting and its notice, or none, to LoginManager before SdkResourceManager
     * reports success.
     */
    public static void requestAuth(final Context context) {
        SDKConfigObject config = KPSuperSDKManager.getInstance().getSDKParams();
        String server = config == null ? null : config.getString("ServerUrl");
        // Only auth takes its address from the SDK config rather than from the table, since the
        // table arrives in its answer.
        post(server + "/super/auth", new HashMap<String, String>(), Answer.class, new ResponseCallback<Answer>() {
            @Override
            public void onSuccess(Answer data, String msg) {
                if (data != null && data.urls != null) {
                    for (Map.Entry<String, String> url : data.urls.entrySet()) {
                        // Each returned entry overwrites the stored one with the same key, and
                        // entries absent from the answer stay as they were.
                        NetAddressUriSetting.getInstance(context).saveKey(url.getKey(), url.getValue());
                    }
                }
                // 有公告时登录被拦下
                LoginManager.getInstance().setNotifyInfo(data == null ? null : data.notice);
                // Reported only after the table and the notice are stored, so whoever waits on the
                // result can already use both.
                SdkResourceManager.getInstance().onAuthResult(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any failure, including a bad sign or wrong data type, reports auth as failed.
                SdkResourceManager.getInstance().onAuthResult(false);
            }
        });
    }

    public static void initAfterAuth(Context context) {
        // Sends the same device report as initAfterLogin; only the context type differs.
        reportDevice(context);
    }

    public static void initAfterLogin(Activity activity) {
        reportDevice(activity);
    }

    /**
     * Sends the stored device facts and the interface stats counts; the server keeps the latest
     * per device, with the user once logged in.
     */
    private static void reportDevice(Context context) {
        // Fire-and-forget: with no data class and no callback, failures only reach the log.
        Map<String, String> params = new HashMap<String, String>();
        for (String key : DEVICE_KEYS) {
            params.put(key, KPAppSetting.getInstance(context).loadKey(key));
        }
        // stats is the JSON of every stored counter, for example {"PAY_SUCCESS":3}.
        params.put("stats", InterfaceStatsParams.getStats(context).getCounts());
        post(address(context, URL_DEVICE), params, null, null);
    }

    /**
     * @param action 2 = login
     */
    public static void reportAction(Activity activity, int action) {
        Map<String, String> params = new HashMap<String, String>();
        // The action travels as decimal text, so 2 becomes "2".
        params.put("action", "" + action);
        post(address(activity, URL_ACTION), params, null, null);
    }

    public static void verifyLogin(Activity activity, String userId, String token, String attachJson, LoginVerifyCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("token", token);
        params.put("attach", attachJson);
        // The LoginVerifyCallback is handed over as the ResponseCallback for UserInfo, so it
        // receives the parsed user when the code is 1.
        post(address(activity, URL_VERIFY), params, UserInfo.class, callback);
    }

    /**
     * Answers the server's addiction notice, or "" when none applies; a failed check restricts
     * nothing.
     */
    public static void checkAddiction(Activity activity, final RequestCallback callback) {
        post(address(activity, URL_ADDICTION), new HashMap<String, String>(), Answer.class, new ResponseCallback<Answer>() {
            @Override
            public void onSuccess(Answer data, String msg) {
                // A missing answer and a missing notice both become "", the same value a failed
                // check gives.
                callback.onResult(data == null || data.addict == null ? "" : data.addict, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult("", msg);
            }
        });
    }

    public static void queryGoodsInfo(Activity activity, String countryCode, String goodsCurrency, final GoodsInfoBase callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("countrycode", countryCode);
        params.put("goodscurrency", goodsCurrency);
        post(address(activity, URL_GOODS), params, GoodsInfo[].class, new ResponseCallback<GoodsInfo[]>() {
            @Override
            public void onSuccess(GoodsInfo[] data, String msg) {
                Map<String, GoodsInfo> goods = new HashMap<String, GoodsInfo>();
                if (data != null) {
                    for (GoodsInfo info : data) {
                        // Keyed by goods id; when two entries share an id, the later one wins.
                        goods.put(info.getGoodsId(), info);
                    }
                }
                // A success without data still calls back, with an empty map.
                callback.onGoodsInfoLoaded(goods);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onGoodsInfoFailed();
            }
        });
    }

    public static void queryPayWays(Activity activity, final PayWaysCallback callback) {
        post(address(activity, URL_PAY_WAYS), new HashMap<String, String>(), String[].class, new ResponseCallback<String[]>() {
            @Override
            public void onSuccess(String[] data, String msg) {
                callback.onPayWaysResult(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed query passes null, which reads the same as a channel that pays
                // directly.
                callback.onPayWaysResult(null);
            }
        });
    }

    public static void createOrder(Activity activity, PayParams payParams, String deepAttach, final OrderRequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Numbers are sent as their decimal text; orderid, ordertime and deepattach come back
        // through Answer.
        params.put("amount", "" + payParams.getAmount());
        params.put("goodsid", payParams.getGameGoodsId());
        params.put("channelgoodsid", payParams.getGoodsId());
        params.put("goodscount", "" + payParams.getGoodsCount());
        params.put("goodsname", payParams.getCurrencyname());
        params.put("goodscurrency", payParams.getGoodsCurrency());
        params.put("gamename", payParams.getGamename());
        params.put("rolename", payParams.getRolename());
        params.put("roleid", payParams.getRoleId());
        params.put("gameserver", payParams.getGameserver());
        params.put("serverid", payParams.getGameServerid());
        params.put("userlevel", "" + payParams.getUserlevel());
        params.put("deepattach", deepAttach);
        post(address(activity, URL_ORDER), params, Answer.class, new ResponseCallback<Answer>() {
            @Override
            public void onSuccess(Answer data, String msg) {
                // A code-1 answer without an orderid still counts as a failed order.
                if (data == null || data.orderid == null) {
                    callback.onOrderFailed();
                } else {
                    callback.onOrderCreated(data.orderid, data.ordertime, data.deepattach);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onOrderFailed();
            }
        });
    }

    /**
     * Fire-and-forget like reportDevice; the numeric fields go out as decimal text.
     */
    public static void uploadRoleData(Context context, UpLoadData data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rolename", data.getRoleName());
        params.put("roleid", data.getRoleId());
        params.put("serverid", data.getServerID());
        params.put("servername", data.getServerName());
        params.put("rolelevel", "" + data.getRoleLevel());
        params.put("rolectime", "" + data.getRoleCTime());
        params.put("viplevel", "" + data.getVipLevel());
        params.put("partyname", data.getPartyName());
        post(address(context, URL_ROLE), params, null, null);
    }
}
