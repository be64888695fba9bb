/*
 * Exercises the core SDK requests against the BackendTestBase server: auth, orders, pay ways,
 * goods, addiction checks, login verification with the online service, role upload, config parsing
 * and log upload. Most tests call auth() first, because the other requests need what auth sets up.
 * Tests that send requests read the server's recorded tables to check what the client sent.
 * Requests are asynchronous and checked with waitFor. The empty goods list and the config parsing
 * are checked right away, since they complete without waiting.
 */
package com.beltato.supersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beltato.log.LogUtil;
import com.beltato.log.csl.BaseCrashHandler;
import com.beltato.log.csl.LogConstants;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.components.LoginManager;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.net.NetUtilImpl;
import com.beltato.supersdk.request.GoodsInfoBase;
import com.beltato.supersdk.request.LoginVerifyCallback;
import com.beltato.supersdk.request.OrderRequestCallback;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.request.PayWaysCallback;
import com.beltato.supersdk.request.RequestCallback;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.DesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class CoreRequestsTest extends BackendTestBase {

    @Test
    public void authSavesTheAddressTableAndHandsOnTheNotice() throws Exception {
        // Sets a notice for auth to return. Its content is later read from LoginManager.
        server.setNotice("停服公告", "今晚维护");
        assertTrue(auth());
        // Auth saves the pay callback address from the server's address table, so it should point
        // at the server's /pay/notify.
        assertEquals(server.url("/pay/notify"), KPSuperSDK.getPayCallBackUrl(app));
        assertFalse(KPSuperSDK.getDebug(app));
        // notifyInfo is private, so reflection is the only way to confirm that auth handed the
        // notice to LoginManager.
        Field notice = LoginManager.class.getDeclaredField("notifyInfo");
        notice.setAccessible(true);
        assertEquals("今晚维护", ((NotifyInfo) notice.get(LoginManager.getInstance())).getContent());
    }

    @Test
    public void badSignatureOrFailedRequestFailsAuth() throws Exception {
        server.setTamperSign(true);
        assertFalse(auth());
        // A rejected signature fails auth and leaves the callback address as the empty string.
        assertEquals("", KPSuperSDK.getPayCallBackUrl(app));
        server.stop();
        // The signature is set back to normal, so the second failure can only come from the
        // stopped server.
        server.setTamperSign(false);
        assertFalse(auth());
    }

    @Test
    public void payRequestsAnswerWhatTheServerHolds() throws Exception {
        // The server is loaded before auth, with two pay ways and goods in two currencies.
        server.setPayWays("1", "6");
        server.addGoods("g1", "mi_g1", "2", "宝石", "6.00", "CNY");
        server.addGoods("g2", "mi_g2", "1", "Gem", "0.99", "USD");
        assertTrue(auth());
        PayParams params = new PayParams();
        params.setAmount(6);
        params.setGameGoodsId("g1");
        params.setRolename("剑客");
        AtomicReference<String[]> order = new AtomicReference<>();
        PayRequestBuilder.createOrder(activity, params, "attach", new OrderRequestCallback(activity) {
            @Override
            public void onOrderCreated(String oid, String orderTime, String deepAttach) {
                order.set(new String[]{oid, orderTime, deepAttach});
            }

            @Override
            public void onOrderFailed() {
                order.set(new String[0]);
            }
        });
        AtomicReference<String[]> ways = new AtomicReference<>();
        PayRequestBuilder.queryPayWays(activity, new PayWaysCallback(activity) {
            @Override
            public void onPayWaysResult(String[] payWays) {
                ways.set(payWays);
            }
        });
        AtomicReference<Map<String, GoodsInfo>> goods = new AtomicReference<>();
        // The query asks for CNY, so only g1 should come back. The USD item g2 is left out.
        PayRequestBuilder.queryGoodsInfo(activity, "", "CNY", new GoodsInfoBase(activity) {
            @Override
            public void onGoodsInfoLoaded(Map<String, GoodsInfo> goodsInfos) {
                goods.set(goodsInfos);
            }

            @Override
            public void onGoodsInfoFailed() {
                goods.set(Collections.emptyMap());
            }
        });
        waitFor(() -> order.get() != null && ways.get() != null && goods.get() != null);

        // The order is looked up on the server by the returned id. Its order time must match what
        // the callback received.
        Map<String, String> stored = server.orders.get(order.get()[0]);
        assertEquals("剑客", stored.get("rolename"));
        assertEquals(stored.get("ordertime"), order.get()[1]);
        assertEquals("attach", order.get()[2]);
        assertArrayEquals(new String[]{"1", "6"}, ways.get());
        assertEquals(Collections.singleton("g1"), goods.get().keySet());
        assertEquals("mi_g1", goods.get().get("g1").getChannelGoodsId());

        AtomicReference<GoodsInfoResult> empty = new AtomicReference<>();
        // An empty id list fails on the client with an error message, before any request, so the
        // result is already set on the next line.
        KPSuperSDK.getGoodsInfo(activity, new ArrayList<>(), empty::set);
        assertEquals("传入计费点id列表参数为空", empty.get().getErrorMsg());
    }

    @Test
    public void loginChecksAddictionThenVerifiesAndGoesOnline() throws Exception {
        assertTrue(auth());
        List<String> notices = new CopyOnWriteArrayList<>();
        RequestCallback addiction = new RequestCallback(activity) {
            @Override
            public void onResult(String result, String message) {
                notices.add(result);
            }
        };
        // With no notice set the result is an empty string. After setAddictionNotice, the second
        // check returns that text.
        PayRequestBuilder.checkAddiction(activity, addiction);
        waitFor(() -> notices.size() == 1);
        server.setAddictionNotice("未成年人限时游戏");
        PayRequestBuilder.checkAddiction(activity, addiction);
        waitFor(() -> notices.size() == 2);
        assertEquals(Arrays.asList("", "未成年人限时游戏"), notices);

        List<Object> results = new CopyOnWriteArrayList<>();
        KPLoginCallBack login = new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                results.add(userInfo);
            }

            @Override
            public void onLoginFailed() {
                results.add("failed");
            }

            @Override
            public void onLoginCanceled() {
                results.add("canceled");
            }
        };
        // Verifying with an empty channel token reports a failure. The same call with a token
        // succeeds.
        PayRequestBuilder.verifyLogin(activity, "mi_42", "", "{}", new LoginVerifyCallback(activity, login));
        waitFor(() -> results.size() == 1);
        PayRequestBuilder.verifyLogin(activity, "mi_42", "mi_token", "{}", new LoginVerifyCallback(activity, login));
        waitFor(() -> results.size() == 2);

        assertEquals("failed", results.get(0));
        UserInfo user = (UserInfo) results.get(1);
        Map<String, String> account = server.accounts.values().iterator().next();
        assertEquals(account.get("openid"), user.getOpenid());
        assertEquals(account.get("token"), user.getToken());
        // A successful verify also stores the openid in KPSuperConstants.
        assertEquals(user.getOpenid(), KPSuperConstants.USER_OPENID);
        // Verification starts KPOnlineService. Its intent is taken from the shadow application and
        // the service is run by hand.
        Robolectric.buildService(KPOnlineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Once the service runs, the server should show the user online, have the action openid +
        // ":2" logged, and have the device's IMEI bound to the user.
        waitFor(() -> server.online.containsKey(user.getOpenid()) && server.actions.contains(user.getOpenid() + ":2")
                && user.getOpenid().equals(server.devices.get(KPSuperConstants.IMEI).get("openid")));
    }

    @Test
    public void roleDataIsStoredByTheServer() throws Exception {
        assertTrue(auth());
        UpLoadData data = new UpLoadData();
        data.setRoleId("r1");
        data.setRoleName("剑客");
        data.setRoleLevel(12);
        PayRequestBuilder.uploadRoleData(app, data);
        waitFor(() -> server.roles.containsKey("r1"));
        assertEquals("剑客", server.roles.get("r1").get("rolename"));
        // Role level 12 is stored by the server as the string "12".
        assertEquals("12", server.roles.get("r1").get("rolelevel"));
    }

    @Test
    public void configDataOverwritesKeysAndMalformedDataChangesNothing() throws Exception {
        // The config is DES-encoded JSON. Each call overwrites only the keys it contains.
        KPSuperSDK.setConfigData(DesUtil.encode("{\"AppVersion\":\"2.0.1\",\"screenType\":2}"));
        assertEquals("2.0.1", KPSuperSDK.getKPAppVersion());
        assertEquals(2, KPSuperSDK.getScreenType());
        // Input that is not DES-encoded, and encoded JSON that is cut short, are both ignored, so
        // AppVersion stays at 2.0.1.
        KPSuperSDK.setConfigData("not des");
        KPSuperSDK.setConfigData(DesUtil.encode("{\"AppVersion\":"));
        assertEquals("2.0.1", KPSuperSDK.getKPAppVersion());
    }

    @Test
    public void logLibraryFetchesItsConfigAndUploadsThroughNetUtilImpl() throws Exception {
        LogUtil.setNetUtil(new NetUtilImpl());
        LogUtil.init(app, "KPSuperSDK/newLog/");
        // Init fetches the log config asynchronously. The upload URL changing to the server's
        // /api/LogUpload shows that the fetch went through NetUtilImpl.
        waitFor(() -> server.url("/api/LogUpload").equals(LogConstants.URL_UPLOAD));
        LogUtil.d("net", "a line to send");
        File crashDir = BaseCrashHandler.getInstance().getCrashDir();
        crashDir.mkdirs();
        // Writes a crash file where BaseCrashHandler looks for one, so uploadCrashLog has
        // something to send.
        try (FileWriter crash = new FileWriter(new File(crashDir, "crash_1.txt"))) {
            crash.write("boom");
        }
        LogUtil.uploadLog();
        LogUtil.uploadCrashLog();
        // Both uploads must arrive: the normal log with the logged line, and the crash log with
        // the file's contents.
        waitFor(() -> server.logs.stream().anyMatch(l -> "log".equals(l.get("type")) && l.get("file").contains("a line to send"))
                && server.logs.stream().anyMatch(l -> "crash".equals(l.get("type")) && "boom".equals(l.get("file"))));
    }
}
