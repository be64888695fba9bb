/*
 * Drives the payment platform's public entry points end to end against the backend from
 * BackendTestBase, clicking through the real login, confirm and exit dialogs. The three callback
 * fields append what they receive to one shared list, and each test reads that list by position,
 * so the order of callbacks is part of what is checked. Every test starts logged out, and most
 * first create a logged-in account through registered(). The shown() helper advances the main
 * looper before it looks for a dialog, so every lookup lets pending UI work finish first.
 */
package com.beltato.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.supersdk.BackendTestBase;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.dialog.LoginDialog;
import com.zalrezo.pay.dialog.common.ConfirmDialog;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.RegisterResult;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class PlatformMainPayTest extends BackendTestBase {
    /**
     * A thread-safe list, so callbacks can add from whatever thread delivers them while waitFor
     * polls its size from the test thread.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final LoginCallBack login = new LoginCallBack() {
        public void onLoginCanceled() {
            results.add("canceled");
        }

        public void onLoginFailed() {
            results.add("failed");
        }

        public void onLoginSuccess(UserInfo userInfo) {
            results.add(userInfo);
        }
    };
    private final RegisterCallBack register = new RegisterCallBack() {
        public void onRegisterSuccess(RegisterResult registerResult) {
            results.add(registerResult);
        }

        public void onRegisterFailed() {
            results.add("register failed");
        }
    };
    private final PayCallBack pay = new PayCallBack() {
        public void onPayCancel() {
            results.add("cancel");
        }

        public void onPayFailed() {
            results.add("unpaid");
        }

        public void onPaySuccess() {
            results.add("paid");
        }
    };

    /**
     * Clears any login left by an earlier test. Otherwise loginDefault could skip the dialog, and
     * isLogin could start out true.
     */
    @Before
    public void loggedOut() {
        UserUtil.logout(app);
    }

    // the shown dialog of the type, once its fade-in has attached the listeners
    private <T extends DialogFragment> T shown(Class<T> type) {
        // Advancing one second of looper time lets the dialog's fade-in finish before the search.
        // A dialog whose fragment exists but whose window is no longer showing is skipped, so
        // tests can assertNull on a dismissed dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private View view(DialogFragment dialog, String id) {
        // Views are found by resource name through ReflectResource rather than by R ids.
        return ReflectResource.getInstance(activity).getWidgetView(dialog.getView(), id);
    }

    private void submit(DialogFragment dialog, String account, String password, String button) {
        ((EditText) view(dialog, "beltato_login_account_et")).setText(account);
        ((EditText) view(dialog, "beltato_login_pwd_et")).setText(password);
        // The click runs synchronously, so any network request it starts still needs waitFor
        // before its callback appears in results.
        view(dialog, button).performClick();
    }

    // an account made and logged in without the screen
    private UserRequestManager.LoginAnswer registered(String name) throws Exception {
        // The empty onFailure means a failed login never sets the reference, and waitFor then
        // fails with "timed out".
        AtomicReference<UserRequestManager.LoginAnswer> answer = new AtomicReference<>();
        UserRequestManager.getInstance().login(app, true, "", name, "secret1", new PayRequestBuilder.ResponseCallback<UserRequestManager.LoginAnswer>() {
            public void onSuccess(UserRequestManager.LoginAnswer data, String msg) {
                answer.set(data);
            }

            public void onFailure(int code, String msg) {
            }
        });
        waitFor(() -> answer.get() != null);
        // Passing the answer to UserUtil.onLogin is what lets later calls such as loginDefault and
        // getUserAge see this account without any dialog.
        UserUtil.onLogin(app, answer.get());
        return answer.get();
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        BeltatoMainPay.login(activity, login, register);
        submit(shown(LoginDialog.class), "player1", "secret1", "beltato_register_bt");
        // Registering reports twice: the RegisterResult first at index 0, then the logged-in
        // UserInfo at index 1.
        waitFor(() -> results.size() == 2);

        // The backend holds only this one account, so its first entry is the one just created.
        Map<String, String> account = server.platform.accounts.values().iterator().next();
        assertEquals(account.get("userid"), ((RegisterResult) results.get(0)).getUserid());
        UserInfo user = (UserInfo) results.get(1);
        assertEquals("player1", user.getUsername());
        assertEquals(account.get("openid"), user.getOpenid());
        assertEquals(account.get("regtime"), user.getRegtime());
        assertNotNull(user.getTimestamp());
        assertNotNull(user.getSign());
        // The user's token must match the access token of the login that UserUtil now holds.
        assertEquals(UserUtil.getLoginResult().getAccesstoken(), user.getToken());
        assertTrue(BeltatoMainPay.isLogin());
        assertNull(shown(LoginDialog.class));

        // a taken name is refused with the server's message
        BeltatoMainPay.login(activity, login, register);
        // Registering the same name again, even with a different password, produces one more
        // callback, "register failed", and the toast carries the server's text.
        submit(shown(LoginDialog.class), "player1", "secret2", "beltato_register_bt");
        waitFor(() -> results.size() == 3);
        assertEquals("register failed", results.get(2));
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginByNameOrPhoneKeepsTheScreenOnAWrongPassword() throws Exception {
        registered("player2");
        registered("13800138000");
        UserUtil.logout(app);

        BeltatoMainPay.login(activity, login, register);
        LoginDialog dialog = shown(LoginDialog.class);
        submit(dialog, "player2", "wrong1", "beltato_login_bt");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password raises only a toast and no LoginCallBack call, and the dialog stays
        // open so the same instance can be submitted again.
        assertTrue(results.isEmpty());
        assertTrue(dialog.getDialog().isShowing());
        submit(dialog, "player2", "secret1", "beltato_login_bt");
        waitFor(() -> results.size() == 1);
        assertEquals("player2", ((UserInfo) results.get(0)).getUsername());

        // Opens the phone-number login screen, where a plain name like player2 is refused.
        UserUtil.userloginByTel(activity);
        dialog = shown(LoginDialog.class);
        submit(dialog, "player2", "secret1", "beltato_login_bt");
        // Only the main looper is idled here, so the refusal toast has to be raised before any
        // server answer could arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        submit(dialog, "13800138000", "secret1", "beltato_login_bt");
        waitFor(() -> results.size() == 2);
        assertEquals("13800138000", ((UserInfo) results.get(1)).getUsername());

        BeltatoMainPay.login(activity, login, register);
        // Closing the dialog reports "canceled" synchronously, without waitFor.
        view(shown(LoginDialog.class), "beltato_btn_close").performClick();
        assertEquals("canceled", results.get(2));
    }

    @Test
    public void defaultLoginUsesTheCachedTokenUntilLogout() throws Exception {
        // Keeps the first access token so the test can check that loginDefault fetches a new one.
        String first = registered("player3").login.getAccesstoken();
        boolean[] loggedOut = {false};
        // The listener records a logout only when the call is not an account switch.
        BeltatoMainPay.registerLogoutCallBack(switchAccount -> loggedOut[0] = !switchAccount);

        BeltatoMainPay.loginDefault(activity, login, register);
        waitFor(() -> results.size() == 1);
        assertEquals("player3", ((UserInfo) results.get(0)).getUsername());
        // With a cached login, loginDefault logs in silently: a new token, one UserInfo, and no
        // dialog.
        assertFalse(first.equals(UserUtil.getLoginResult().getAccesstoken()));
        assertNull(shown(LoginDialog.class));

        BeltatoMainPay.logoutAccount(activity);
        assertTrue(loggedOut[0]);
        assertFalse(BeltatoMainPay.isLogin());
        // After logoutAccount the session is gone (isLogin is false), but the account is still
        // remembered (isLogged is true).
        assertTrue(BeltatoMainPay.isLogged(app));
        BeltatoMainPay.loginDefault(activity, login, register);
        LoginDialog dialog = shown(LoginDialog.class);
        // The second loginDefault therefore opens the dialog with the remembered name prefilled,
        // and it adds no callback.
        assertEquals("player3", ((EditText) view(dialog, "beltato_login_account_et")).getText().toString());
        assertEquals(1, results.size());
    }

    @Test
    public void userAgeComesFromTheRealNameIdCard() throws Exception {
        // The age is -1 both before login and after a login whose account has no ID card.
        assertEquals(-1, BeltatoMainPay.getUserAge());
        registered("player4");
        assertEquals(-1, BeltatoMainPay.getUserAge());
        server.platform.setIdcard("player4", "11010120000229123X");
        // The age comes from the login after setIdcard, not from the earlier one.
        BeltatoMainPay.loginDefault(activity, login, register);
        waitFor(() -> results.size() == 1);
        // Expected value is the number of whole years from 2000-02-29 to today, computed with
        // Period so a leap-day birth date is counted as Period counts it.
        assertEquals(Period.between(LocalDate.of(2000, 2, 29), LocalDate.now()).getYears(), BeltatoMainPay.getUserAge());
    }

    /**
     * Each order is 6 yuan for role r1. The confirm dialog is returned before anything is sent for
     * payment.
     */
    private ConfirmDialog pay(String orderId, PaySetting setting) {
        PayOrder order = new PayOrder();
        order.setOrderid(orderId);
        order.setAmount(6);
        order.setRoleId("r1");
        BeltatoMainPay.pay(activity, order, setting, pay);
        return shown(ConfirmDialog.class);
    }

    @Test
    public void payConfirmsThenBillsPaidOnlyWhenMarked() throws Exception {
        registered("player5");
        PaySetting setting = new PaySetting();
        setting.setCurrencyname("钻石");
        setting.setProportion(10);

        ConfirmDialog confirm = pay("o1", setting);
        // Worked example: amount 6 is shown as "6.00", and with a proportion of 10 the player gets
        // 6 × 10 = 60 of the named currency.
        assertEquals("支付 6.00 元购买 60钻石？", ((TextView) view(confirm, "kp_confirm_msg")).getText().toString());
        view(confirm, "kp_confirm_ok").performClick();
        waitFor(() -> results.size() == 1);
        assertEquals("unpaid", results.get(0));
        // The backend keeps o1 as unpaid, and the client reports "unpaid" to match.
        assertEquals("unpaid", server.platform.orders.get("o1").get("status"));

        // Marking o2 paid before it is ordered makes the backend report it paid once confirmed.
        server.platform.markPaid("o2");
        // With a custom price, the custom text replaces the computed currency amount in the
        // message.
        setting.setCustomPrice(true);
        setting.setCustomText("月卡");
        confirm = pay("o2", setting);
        assertEquals("支付 6.00 元购买 月卡？", ((TextView) view(confirm, "kp_confirm_msg")).getText().toString());
        view(confirm, "kp_confirm_ok").performClick();
        waitFor(() -> results.size() == 2);
        assertEquals("paid", results.get(1));

        view(pay("o3", setting), "kp_confirm_cancel").performClick();
        assertEquals("cancel", results.get(2));
        // Cancelling at the confirm dialog reports "cancel", and o3 never reaches the backend.
        assertFalse(server.platform.orders.containsKey("o3"));
    }

    @Test
    public void exitOnlyOnConfirm() {
        boolean[] exited = {false};
        // The exit callback runs only on OK. Cancel just closes the dialog.
        BeltatoMainPay.exit(activity, () -> exited[0] = true);
        view(shown(ConfirmDialog.class), "kp_confirm_cancel").performClick();
        assertFalse(exited[0]);
        BeltatoMainPay.exit(activity, () -> exited[0] = true);
        view(shown(ConfirmDialog.class), "kp_confirm_ok").performClick();
        assertTrue(exited[0]);
    }

    private void fetchMessages() throws Exception {
        // Records how many broadcasts exist now, so the first new one can be read at index sent.
        int sent = shadowOf(app).getBroadcastIntents().size();
        // The service is built and started directly, and its fetch finishes asynchronously.
        Robolectric.buildService(PushMsgService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > sent);
        Intent intent = shadowOf(app).getBroadcastIntents().get(sent);
        assertEquals("com.zalrezo.pay.service.msg", intent.getAction());
    }

    @Test
    public void pushMsgServiceStoresGameMessagesAndBroadcastsTheCount() throws Exception {
        Map<String, Object> msg = new HashMap<>();
        msg.put("mid", "g1");
        msg.put("mtitle", "开服活动");
        msg.put("mtime", "20240102030405");
        // One map is used for both the game message and the user message, with its fields changed
        // before the second add.
        server.platform.add("gamemsgs", msg);
        msg.put("mid", "m1");
        msg.put("mstatus", 0);
        server.platform.add("msgs", msg);
        String openid = registered("player6").login.getOpenid();
        // The count is -1 before any fetch has happened.
        assertEquals(-1, UserUtil.getMsgCount());

        fetchMessages();
        GameMsgStore store = GameMsgStore.getInstance(app);
        assertEquals(1, UserUtil.getMsgCount());
        assertEquals("开服活动", store.getMessages(openid).get(0).getGameMsg().getMtitle());
        // After the fetch, UserUtil reports 1 while the store counts 2. Marking g1 read lowers the
        // store's count by one.
        assertEquals(2, store.getMsgCount());
        store.markAsRead(openid, "g1");
        assertEquals(1, store.getMsgCount());

        // a deleted message is not brought back by the next fetch
        store.deleteMessage(openid, "g1");
        // A fresh fetch would return g1 again from the backend, so an empty list shows that the
        // store remembers the deletion.
        fetchMessages();
        assertTrue(store.getMessages(openid).isEmpty());
    }
}
