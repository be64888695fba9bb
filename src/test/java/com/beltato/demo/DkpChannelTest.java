/*
 * Robolectric tests of the DKP channel against the fake backend of BackendTestBase. Each test
 * opens the demo game with the channel configured and drives it through the demo's own calls:
 * auth, login, pay, role report, float logo, guide, exit and release. It then checks the answers
 * the demo records, the accounts, orders and roles the platform stored, and the services and
 * windows Android saw. Answers are read by prefix through DemoLauncher.await, so each step waits
 * for the answer of its own call.
 */
package com.beltato.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.beltato.dkp.DKPSDK;
import com.beltato.supersdk.BackendTestBase;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.DesUtil;
import com.telmerio.misdksdk.MiPluginListener;
import com.zalrezo.pay.dialog.GuideDialog;
import com.zalrezo.pay.dialog.LoginDialog;
import com.zalrezo.pay.dialog.common.ConfirmDialog;
import com.zalrezo.pay.floatview.LogoFloatView;
import com.zalrezo.pay.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DKP channel's jobs, started from the demo game as it calls KPSuperSDK.
 */
@Config(application = DemoApplication.class)
public class DkpChannelTest extends BackendTestBase {

    /** Records the registrations that KPPluginListener fans out. */
    public static class RecordingPlugin extends MiPluginListener {
        /**
         * Static, because the test never holds the instance: the config names this class and the
         * SDK creates it. The list is copy-on-write so it can be read while callbacks add to it.
         * Nothing here clears it between tests.
         */
        static final List<UserInfo> registered = new CopyOnWriteArrayList<>();

        @Override
        public void onRegistSuccess(UserInfo userInfo) {
            registered.add(userInfo);
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
        }
    }

    private DemoActivity game;

    @Before
    public void openGameOnDkp() throws Exception {
        // Points the demo at this test's fake server before the SDK is initialised below.
        DemoLauncher.configure(server.url(""), true);
        // The config names RecordingPlugin as the plugin listener and is encoded with DesUtil
        // before it is handed to setConfigData.
        KPSuperSDK.setConfigData(DesUtil.encode("{\"PluginListener\":\"" + RecordingPlugin.class.getName() + "\"}"));
        KPSuperSDKManager.getInstance().init(app);
        // Drops answers left by an earlier test, so result() only sees this test's answers.
        DemoActivity.results.clear();
        game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The storage and phone-state permissions are granted up front, so the channel calls do
        // not wait on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private String result(String prefix) throws InterruptedException {
        return DemoLauncher.await(prefix);
    }

    private boolean floatShown() {
        // The float logo is added as a window rather than as a view of the activity, so it is
        // looked for among the window manager's views.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .anyMatch(v -> v instanceof LogoFloatView);
    }

    private View shown(Class<? extends DialogFragment> type, String id) throws InterruptedException {
        return DemoLauncher.shownView(game, type, id);
    }

    // auth, then the default login: no cached account, so the player registers on the login screen
    private void authAndRegister(String name) throws InterruptedException {
        game.auth();
        assertEquals("auth: success", result("auth:"));
        game.login();
        ((EditText) shown(LoginDialog.class, "beltato_login_account_et")).setText(name);
        ((EditText) shown(LoginDialog.class, "beltato_login_pwd_et")).setText("secret1");
        // Registering ends in a login: answer, not a separate registration answer.
        shown(LoginDialog.class, "beltato_register_bt").performClick();
        assertTrue(result("login:").startsWith("login: success"));
    }

    @Test
    public void authGoesToThePlatformAndARefusalFails() throws Exception {
        game.auth();
        assertEquals("auth: success", result("auth:"));
        // The first app the platform knows is keyed by the SDK's app key, which shows the auth
        // reached the platform.
        assertEquals(KPSuperSDK.getKPAppKey(), server.platform.apps.keySet().iterator().next());
        // From here the server tampers its signatures, so the channel's own auth must answer
        // failed.
        server.setTamperSign(true);
        // A one-slot array lets the anonymous callback set a value that the test then polls.
        String[] answer = {null};
        DKPSDK.getInstance().auth(game, new KPAuthCallBack() {
            public void onAuthSuccess() {
                answer[0] = "success";
            }

            public void onAuthFailed() {
                answer[0] = "failed";
            }
        });
        // The callback arrives asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> answer[0] != null);
        assertEquals("failed", answer[0]);
    }

    @Test
    public void defaultLoginKeepsTheSessionAndStartsTheOnlineService() throws Exception {
        authAndRegister("dkp_player");
        assertTrue(KPSuperSDK.isLogin());
        // Session values come from the platform: the user id from the stored account, and the
        // session id from the login's access token.
        assertEquals(server.platform.accounts.values().iterator().next().get("userid"), KPSuperSDK.getUserId());
        assertEquals(UserUtil.getLoginResult().getAccesstoken(), KPSuperSDK.getSessionId());
        assertEquals("20001", KPSuperSDK.getGameId());
        assertEquals(server.platform.accounts.values().iterator().next().get("openid"), KPSuperConstants.USER_OPENID);
        // Login started KPOnlineService with the registration time and a timestamp as extras.
        Intent online = shadowOf(app).getNextStartedService();
        assertEquals(KPOnlineService.class.getName(), online.getComponent().getClassName());
        assertNotNull(online.getStringExtra("regtime"));
        assertNotNull(online.getStringExtra("timestamp"));

        // the cached account logs in again without the screen
        game.login();
        assertTrue(result("login:").startsWith("login: success"));
        assertFalse(game.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog));

        game.logout();
        // The logout answer reports a plain logout, not an account switch, and that the user is no
        // longer logged in.
        assertEquals("logout: switch account false, isLogin false", result("logout:"));
        assertNull(KPSuperSDK.getUserId());
        assertNull(KPSuperSDK.getSessionId());
        // Logout also stops the online service that login started.
        assertEquals(KPOnlineService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void channelLoginRegistersThroughThePlatformScreen() throws Exception {
        game.auth();
        result("auth:");
        String[] outcome = {null};
        ((ILogin) SDKConfigLoader.getInstance().getComponent("2")).Login(game, new com.beltato.supersdk.callback.KPLoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                outcome[0] = userInfo.getUsername();
            }

            public void onLoginFailed() {
                outcome[0] = "failed";
            }

            public void onLoginCanceled() {
                outcome[0] = "canceled";
            }
        }, "");
        // Runs what was posted to the main looper, so the login dialog is in place before its
        // fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shown(LoginDialog.class, "beltato_login_account_et")).setText("newcomer");
        ((EditText) shown(LoginDialog.class, "beltato_login_pwd_et")).setText("secret1");
        shown(LoginDialog.class, "beltato_register_bt").performClick();
        // Waits for both the login callback and the plugin's registration record, since they may
        // arrive in either order.
        waitFor(() -> outcome[0] != null && !RecordingPlugin.registered.isEmpty());
        // The channel login answers with the newly registered name, and the plugin saw the same
        // registration.
        assertEquals("newcomer", outcome[0]);
        assertEquals("newcomer", RecordingPlugin.registered.get(0).getUsername());
    }

    @Test
    public void payAsksThePlatformWithoutASuperSdkOrder() throws Exception {
        authAndRegister("payer");
        // The first confirm comes before the platform has any payment for the order, so this pay
        // fails.
        game.pay("", 6);
        shown(ConfirmDialog.class, "kp_confirm_ok").performClick();
        assertEquals("pay: failed", result("pay:"));

        game.pay("", 6);
        String paidOrder = game.lastOrderId;
        // The order the demo just placed is marked paid at the platform before the confirm, so
        // this confirm answers success.
        server.platform.markPaid(paidOrder);
        shown(ConfirmDialog.class, "kp_confirm_ok").performClick();
        assertEquals("pay: success", result("pay:"));

        game.pay("", 6);
        shown(ConfirmDialog.class, "kp_confirm_cancel").performClick();
        assertEquals("pay: canceled", result("pay:"));
        // server.orders stays empty because DKP pays only through the platform's orders, where the
        // marked order stays paid.
        assertTrue(server.orders.isEmpty());
        assertEquals("paid", server.platform.orders.get(paidOrder).get("status"));
    }

    @Test
    public void exitAgeRoleFloatGuideAndRelease() throws Exception {
        authAndRegister("roleplayer");
        game.addictionInfo();
        assertEquals("addiction: age -1", result("addiction:"));
        game.reportRole(6);
        // Role reports are sent asynchronously, so the test waits for the first stored role.
        waitFor(() -> !server.platform.roles.isEmpty());
        // Expects reportRole(6) to have sent the role name 剑客.
        assertEquals("剑客", server.platform.roles.values().iterator().next().get("rolename"));

        KPFloatView.getInstance().showFloatView(game);
        assertTrue(floatShown());
        KPFloatView.getInstance().closeFloatView(game);
        assertFalse(floatShown());

        DKPSDK.getInstance().showGuide(game);
        // Finding the guide's close button shows that the guide opened.
        shown(GuideDialog.class, "kp_close_bt");

        game.exit();
        shown(ConfirmDialog.class, "kp_confirm_ok").performClick();
        assertEquals("exit: success", result("exit:"));
        // The logo is shown again so that release can be seen to remove it.
        KPFloatView.getInstance().showFloatView(game);
        KPSuperSDK.release();
        assertFalse(floatShown());
    }
}
