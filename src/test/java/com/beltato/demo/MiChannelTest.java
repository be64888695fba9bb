/*
 * Robolectric tests of the MI channel, run through the demo game against the fake server of
 * BackendTestBase and a MiCommplatform whose login code and next-pay outcome the tests set. Each
 * test builds the demo activity with a successful MI login preset, calls the demo's methods, and
 * reads the answers it records by prefix. The checks cover the server's accounts, orders and
 * roles, the dialogs, toasts and logs Robolectric captures, and the state KPSuperSDK exposes.
 * Permissions are granted only inside authAndLogin, so the permission test can see the page that
 * asks for them.
 */
package com.beltato.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.BackendTestBase;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.dialog.PermissionInfoDialog;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.manager.ActivityTracker;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.pay.PayWaysDialog;
import com.beltato.supersdk.pay.QuickPayDialog;
import com.beltato.supersdk.pay.WebPayDialog;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.telmerio.misdksdk.MIApp;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The MI channel's jobs, started from the demo game as it calls KPSuperSDK.
 */
@Config(application = DemoApplication.class)
public class MiChannelTest extends BackendTestBase {

    /**
     * Kept so that a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<DemoActivity> controller;
    private DemoActivity game;

    @Before
    public void openGame() {
        DemoActivity.results.clear();
        // Each test starts with the MI login set to succeed. Tests that want a failure change it
        // afterwards.
        MiCommplatform.getInstance().setLoginResultCode(MiCommplatform.LOGIN_SUCCESS);
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        game = controller.get();
    }

    /**
     * Called on demand rather than in openGame, because the permission test needs these
     * permissions missing.
     */
    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private String result(String prefix) throws InterruptedException {
        return DemoLauncher.await(prefix);
    }

    private void authAndLogin() throws InterruptedException {
        grantPermissions();
        game.auth();
        assertEquals("auth: success", result("auth:"));
        game.login();
        assertTrue(result("login:").startsWith("login: success"));
    }

    private void idle(int millis) {
        // Advances the main looper's clock by the given time, running what was posted or delayed
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartLoadsTheMiChannelAndLifecycleReachesTheHost() {
        // Read right after the app start, before any auth or login call.
        assertTrue(MIApp.flag);
        assertEquals("2882303761517000001", KPSuperSDK.getGameId());
        assertEquals("mi", KPSuperSDK.getDeepChannel());
        assertEquals("mi_001", KPSuperSDK.getNextChannel());
        assertEquals("10001", KPSuperSDK.getKPAppId());
        assertEquals(1, KPSuperSDK.getScreenType());
        assertTrue(KPSuperSDK.getFullScreen() && KPSuperSDK.getSwitchAccount());
        // Once set up, the demo activity is held both by the MI platform and by the SDK's tracker.
        assertSame(game, MiCommplatform.getInstance().getMainActivity());
        assertSame(game, ActivityTracker.getInstance().getCurrentActivity());
        controller.pause().stop().destroy();
        // Destroying the activity clears the MI platform's main activity.
        assertNull(MiCommplatform.getInstance().getMainActivity());

        // without its config asset the channel app still starts, keeping the keys it has
        String appId = MIApp.appID;
        MIApp noConfig = new MIApp();
        // The wrapped context hands out the system's assets, so the channel's config asset is not
        // found.
        noConfig.onProxyAttachBaseContext(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        noConfig.onProxyCreate();
        // appID is static, so the value from the real start is still there after this second
        // start.
        assertEquals(appId, MIApp.appID);
    }

    @Test
    public void authRunsTheSuperAuthThenTheChannel() throws Exception {
        authAndLogin();
        // Auth leaves entries in LogUtil.logCallback.
        assertFalse(LogUtil.logCallback.isEmpty());
        // After auth, KPSuperConstants.TAG equals the app key.
        assertEquals(KPSuperSDK.getKPAppKey(), KPSuperConstants.TAG);
        assertEquals(server.url("/pay/notify"), KPSuperSDK.getPayCallBackUrl(app));
        assertFalse(KPSuperSDK.getDebug(app));
        // With tampered signatures, a second auth answers failed.
        server.setTamperSign(true);
        game.auth();
        assertEquals("auth: failed", result("auth:"));
    }

    @Test
    public void missingPermissionShowsThePageAndADenialTheSettingsPrompt() throws Exception {
        game.auth();
        // Lets the permission page that auth posted show.
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionInfoDialog);
        // The button is found by its resource name in the app's package.
        View goOn = ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("kp_super_permission_go_on", "id", app.getPackageName()));
        goOn.performClick();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Answers the request with the first permission denied and the other two granted, since 0
        // is PERMISSION_GRANTED.
        game.onRequestPermissionsResult(10000, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        idle(10);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // One denial is enough for the settings prompt with this message.
        assertEquals("请授予相关权限，否则程序无法正常运行", shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void loginVerifiesAtTheServerAndLogoutReachesTheGame() throws Exception {
        // The server's real-name check reports age 20, and addictionInfo later returns that age.
        server.setRealNameAge(20);
        authAndLogin();
        assertTrue(KPSuperSDK.isLogin());
        // The openid comes from the account the server stored, which shows the MI login was
        // checked at the server.
        assertEquals(server.accounts.values().iterator().next().get("openid"), KPSuperConstants.USER_OPENID);
        game.addictionInfo();
        assertEquals("addiction: age 20", result("addiction:"));
        game.logout();
        assertEquals("logout: switch account false, isLogin false", result("logout:"));

        // With the MI login answering -102, the demo's login reports failed.
        MiCommplatform.getInstance().setLoginResultCode(-102);
        game.login();
        assertEquals("login: failed", result("login:"));
    }

    @Test
    public void noticesBlockOrFailTheLogin() throws Exception {
        // Age 12 is set so that the addiction notice further down applies to this account.
        server.setRealNameAge(12);
        authAndLogin();
        // With a maintenance notice set before the next auth, login shows a NotifyDialog and gives
        // no answer.
        server.setNotice("维护公告", "服务器维护中");
        game.auth();
        result("auth:");
        game.login();
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        // Nothing was recorded, so the notice holds the login rather than failing it.
        assertTrue(DemoActivity.results.isEmpty());

        // Clearing the notice and authing again lets login reach the addiction notice. That notice
        // shows a SingleNotifyDialog, and dismissing it fails the login.
        server.setNotice(null, null);
        game.auth();
        result("auth:");
        server.setAddictionNotice("未满18岁");
        game.login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleNotifyDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("login: failed", result("login:"));
    }

    @Test
    public void payConvertsGoodsOrdersAndAsksTheHost() throws Exception {
        // Registers gem_60 with the MI goods id mi_gem_60, named 60元宝 and priced 6.00 CNY.
        server.addGoods("gem_60", "mi_gem_60", "1", "60元宝", "6.00", "CNY");
        authAndLogin();
        game.pay("gem_60", 6);
        // With no paid pay set, the MI pay does not pay and the pay fails. The order the server
        // received carries the MI goods id.
        assertEquals("pay: failed", result("pay:"));
        assertEquals("mi_gem_60", server.orders.values().iterator().next().get("channelgoodsid"));

        // Only the next pay is paid. The second of two quick pays falls inside the pay lock and
        // answers canceled before the first one answers success.
        MiCommplatform.getInstance().setNextPayPaid(true);
        game.pay("gem_60", 6);
        game.pay("gem_60", 6);
        assertEquals("pay: canceled", result("pay:"));
        assertEquals("pay: success", result("pay:"));

        // an order refused after the pay lock's three seconds leaves the next pay free
        game.pay("", 0);
        // Sleeping 3.5 seconds outlasts the 3-second lock before the next pay is made.
        Thread.sleep(3500);
        assertEquals("pay: failed", result("pay:"));
        MiCommplatform.getInstance().setNextPayPaid(true);
        // This pay is not cut off by the lock, and because it is marked paid, it succeeds.
        game.pay("gem_60", 6);
        assertEquals("pay: success", result("pay:"));
    }

    @Test
    public void customPriceNeedsANameAndPayWaysOpenTheWebPage() throws Exception {
        authAndLogin();
        // A custom price without a goods name makes KPSuperSDK.pay throw, before any callback
        // runs.
        com.beltato.supersdk.model.params.PayParams params = new com.beltato.supersdk.model.params.PayParams();
        params.setCustomPrice(true);
        try {
            KPSuperSDK.pay(game, params, "", new KPPayCallBack() {
                public void onPaySuccess() {
                }

                public void onPayFailed() {
                }

                public void onPayCancel() {
                }
            });
            // An AssertionError is not an Exception, so the catch below cannot swallow it.
            throw new AssertionError("a custom price without a name must throw");
        } catch (Exception expected) {
            assertEquals("使用自定义商品价格时, 商品名称不能为空", expected.getMessage());
        }
        // With server pay ways 1 and 6, pay opens PayWaysDialog, which is added under the empty
        // tag.
        server.setPayWays("1", "6");
        game.pay("", 6);
        waitFor(() -> game.getFragmentManager().findFragmentByTag("") instanceof PayWaysDialog);
        // Lets the dialog lay out before its button is looked up.
        idle(1000);
        PayWaysDialog ways = (PayWaysDialog) game.getFragmentManager().findFragmentByTag("");
        ReflectResource.getInstance(game).getWidgetView(ways.getView(), "kp_btn_pay").performClick();
        idle(1000);
        WebPayDialog web = null;
        // Scans the fragments for a WebPayDialog. The last match wins, and web stays null if there
        // is none.
        for (android.app.Fragment f : game.getFragmentManager().getFragments()) {
            web = f instanceof WebPayDialog ? (WebPayDialog) f : web;
        }
        WebView page = (WebView) ReflectResource.getInstance(game).getWidgetView(web.getView(), "beltato_advert_wb");
        // The page is the server's /pay/web, with pay type 1 chosen in its query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url("/pay/web") + "?"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("paytype=1"));
        // the page the web view loads, and the order it records, unpaid
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        assertEquals(200, conn.getResponseCode());
        String html = new String(conn.getInputStream().readAllBytes(), "UTF-8");
        // The orderid query parameter keys the server's order. That order is unpaid with paytype
        // 1, and its amount shows on the page after ¥.
        Map<String, String> order = server.orders.get(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("orderid"));
        assertEquals("unpaid", order.get("status"));
        assertEquals("1", order.get("paytype"));
        assertTrue(html, html.contains("¥" + order.get("amount")));

        // a link on the page is loaded once: by the client, not again by the web view
        String link = server.url("/pay/help");
        // A true answer means the web view does not load the link itself. The client has loaded
        // it, so it is the last loaded URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());

        // a dialog shown twice before the first show has run is added once
        QuickPayDialog quit = new QuickPayDialog(game);
        quit.dialogFragmentShow(game);
        quit.dialogFragmentShow(game);
        idle(10);
        // Both show calls ran before the looper did, and the dialog ended up added.
        assertTrue(quit.isAdded());
    }

    @Test
    public void goodsRolesAddictionShareAndExit() throws Exception {
        server.addGoods("gem_60", "mi_gem_60", "1", "60元宝", "6.00", "CNY");
        authAndLogin();
        game.goods(Arrays.asList("gem_60", "unknown"));
        // gem_60 comes back with the name and price the server holds.
        assertTrue(result("goods:").contains("goodsInfos={gem_60={goodsId=gem_60, goodsName=60元宝, price=6.00"));
        game.goods(Collections.emptyList());
        // An empty id list is answered with an error text rather than an exception.
        assertTrue(result("goods:").contains("传入计费点id列表参数为空"));

        game.reportRole(2);
        game.reportRole(6);
        waitFor(() -> server.roles.containsKey("role_1"));
        // Both role reports reached MI, and the server stored role_1.
        assertEquals(2, MiCommplatform.getInstance().getSubmittedRoles().size());
        // A report carrying only a role id and a creation date is still passed to MI, as its third
        // submission.
        UpLoadData dateOnly = new UpLoadData();
        dateOnly.setRoleId("role_2");
        dateOnly.setRoleCTime("2024-05-01");
        KPSuperSDK.upLoadUserGameData(game, dateOnly, 1);
        waitFor(() -> MiCommplatform.getInstance().getSubmittedRoles().size() == 3);
        // A null report is refused with a toast instead of being submitted.
        KPSuperSDK.upLoadUserGameData(game, null, 1);
        idle(10);
        assertEquals("角色信息上传失败：参数为空", ShadowToast.getTextOfLatestToast());

        game.addictionInfo();
        // This test sets no real-name age, and the answer is age 0.
        assertEquals("addiction: age 0", result("addiction:"));

        game.share();
        // share answers code 0 and opens the system chooser.
        assertEquals("share: 0 share", result("share:"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());

        game.exit();
        // Exit shows a confirmation AlertDialog. The test checks its message without confirming.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏吗？", shadowOf((AlertDialog) exit).getMessage().toString());
    }

    @Test
    public void patchPathReleaseAndMainThread() throws Exception {
        KPSuperSDK.installDroidPatch(app);
        StatusHelper.getInstance(app).saveKey("patch_path_now", "/no/such/patch.apk");
        KPSuperSDK.installDroidPatch(app);
        // Across both installs, one log is written under beltato__hotfix. Only the second install
        // has a saved path, and it points to a file that does not exist.
        assertEquals(1, ShadowLog.getLogsForTag("beltato__hotfix").size());
        boolean[] ran = {false};
        KPSuperSDK.runOnMainThread(() -> ran[0] = true);
        // The task is checked only after the main looper has run.
        idle(10);
        assertTrue(ran[0]);
        KPSuperSDK.release();
    }
}
