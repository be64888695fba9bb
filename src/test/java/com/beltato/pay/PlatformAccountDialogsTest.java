/*
 * Robolectric tests that drive the platform's account dialogs as a player would: finding a
 * password by name or phone, forgetting an account, finding an account by email, checking a gift
 * code, the overlay guide and the iOS tip. Screens are opened through DialogManager or static
 * helpers, widgets are looked up by resource name through ReflectResource, and the tests type text
 * and click. Results are read from toasts and from what the test server recorded (texts, mails,
 * captchas). The shown helper idles the main looper and then returns the newest showing fragment
 * or dialog of a type. loginShown checks where each close button lands: the login screen with a
 * given account hint and no account dialog left open.
 */
package com.beltato.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.BackendTestBase;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.pay.LoadingDialog;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.google.gson.Gson;
import com.zalrezo.pay.dialog.FindAccountEmailDialog;
import com.zalrezo.pay.dialog.FindPwdByNameDialog;
import com.zalrezo.pay.dialog.FindPwdByPhoneDialog;
import com.zalrezo.pay.dialog.ForgetAccountDialog;
import com.zalrezo.pay.dialog.GiftCodeCheckDialog;
import com.zalrezo.pay.dialog.GiftDetailsDialog;
import com.zalrezo.pay.dialog.GuideDialog;
import com.zalrezo.pay.dialog.IosTipDialog;
import com.zalrezo.pay.dialog.LoginDialog;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account dialogs of the platform, driven as a player would against the stand-in server.
 */
public class PlatformAccountDialogsTest extends BackendTestBase {
    /**
     * A singleton, shared with the code under test.
     */
    private final DialogManager dialogs = DialogManager.getInstance();

    // the last shown screen of that type, or null
    private <T> T shown(Class<T> type) {
        // Idling first runs pending fragment transactions and posted shows, so a screen opened
        // just before is found.
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // The last match in fragment-manager order wins.
            found = type.isInstance(f) ? type.cast(f) : found;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs are checked after fragments and only while showing, because ShadowDialog
            // keeps dialogs that have already been dismissed.
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    private View view(Object screen, String name) {
        // A Dialog's widgets live in its window's decor view, a DialogFragment's in its own view;
        // any other screen type would fail the cast.
        View root = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((DialogFragment) screen).getView();
        return ReflectResource.getInstance(activity).getWidgetView(root, name);
    }

    private void type(Object screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    private String text(Object screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private void toast(String text) throws InterruptedException {
        // Waits until the most recent toast has exactly this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // the login screen is open (and no account dialog), asking for the account in this way
    private void loginShown(String hint) {
        LoginDialog login = shown(LoginDialog.class);
        // The hint on the account field shows which login mode the screen opened in.
        assertEquals(hint, ((TextView) view(login, "beltato_login_account_et")).getHint().toString());
        // None of the account dialogs and no notice dialog may still be showing once login is
        // back.
        for (Class<?> c : new Class<?>[]{FindPwdByNameDialog.class, FindPwdByPhoneDialog.class, ForgetAccountDialog.class, FindAccountEmailDialog.class, SingleNotifyDialog.class}) {
            assertNull(c.getSimpleName(), shown(c));
        }
    }

    private void register(String account) throws InterruptedException {
        AtomicReference<UserRequestManager.LoginAnswer> answer = new AtomicReference<>();
        // Registers the account by logging in with the first flag true. The password "secret1" is
        // the one later refused once a new password has been sent.
        UserRequestManager.getInstance().login(activity, true, "", account, "secret1", new PayRequestBuilder.ResponseCallback<UserRequestManager.LoginAnswer>() {
            public void onSuccess(UserRequestManager.LoginAnswer data, String msg) {
                answer.set(data);
            }

            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        waitFor(() -> answer.get() != null);
        // Stores the answer as logged-in state, the way the app itself would.
        UserUtil.onLogin(activity, answer.get());
    }

    @Test
    public void findPasswordByName() throws Exception {
        // The account has to exist on the server before its password can be reset.
        register("13800138000");
        dialogs.showFindPwdByNameDialog(activity);
        FindPwdByNameDialog dialog = shown(FindPwdByNameDialog.class);
        // Clicking with the field empty must only show the empty-account toast.
        view(dialog, "beltato_pay_findpwd_next_bt").performClick();
        toast("账号不能为空");
        type(dialog, "pay_find_pswd_username_et", "13800138000");
        view(dialog, "beltato_pay_findpwd_next_bt").performClick();
        // The dialog created by the click is the loading dialog, and it is showing while the
        // request runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog && progress.isShowing());
        // The toast masks the middle of the phone number, so 13800138000 becomes 138****8000.
        toast("重置密码短信已发送至138****8000");
        // The server records each text as the phone number, a space and the message; the new
        // password follows the full-width colon.
        String sent = server.platform.texts.get(0);
        assertTrue(sent, sent.startsWith("13800138000 "));
        // The loading dialog is dismissed once the answer has arrived.
        assertFalse(progress.isShowing());

        view(dialog, "pay_user_phone_find").performClick();
        assertNotNull(shown(FindPwdByPhoneDialog.class));
        // Closing the find-by-name dialog returns to login asking for the account.
        view(dialog, "beltato_float_close").performClick();
        loginShown("账号");

        // the old password is refused, the texted one logs in
        UserUtil.logout(activity);
        // After logout the login screen is shown again.
        LoginDialog login = shown(LoginDialog.class);
        type(login, "beltato_login_account_et", "13800138000");
        type(login, "beltato_login_pwd_et", "secret1");
        view(login, "beltato_login_bt").performClick();
        toast("密码错误");
        // The new password is the text after the full-width colon '：' in the recorded text.
        type(login, "beltato_login_pwd_et", sent.substring(sent.indexOf('：') + 1));
        view(login, "beltato_login_bt").performClick();
        // A login result appears only after the login succeeds.
        waitFor(() -> UserUtil.getLoginResult() != null);
    }

    @Test
    public void findPasswordByPhone() throws Exception {
        dialogs.showFindPwdByPhoneDialog(activity);
        FindPwdByPhoneDialog dialog = shown(FindPwdByPhoneDialog.class);
        // Seven digits fail the phone format check before any request is made.
        type(dialog, "pay_find_pswd_phone_et", "1380013");
        view(dialog, "beltato_pay_findpwd_next_bt").performClick();
        toast("请输入正确的手机号码");
        type(dialog, "pay_find_pswd_phone_et", "13900139000");
        view(dialog, "beltato_pay_findpwd_next_bt").performClick();
        toast("该手机号未绑定账号");
        // showedToast searches every toast, so it finds the progress toast that the result toast
        // replaced.
        assertTrue(ShadowToast.showedToast("正在获取绑定信息，请稍候"));
        assertTrue(server.platform.texts.isEmpty());

        view(dialog, "user_username_find").performClick();
        assertNotNull(shown(FindPwdByNameDialog.class));
        // Closing the find-by-phone dialog returns to login asking for the phone number.
        view(dialog, "beltato_float_close").performClick();
        loginShown("手机号");
    }

    @Test
    public void forgetAccountGoesBackToLogin() {
        dialogs.showForgetAccountDialog(activity);
        view(shown(ForgetAccountDialog.class), "beltato_float_close").performClick();
        loginShown("账号或手机号");
    }

    @Test
    public void findAccountByEmail() throws Exception {
        dialogs.showFindAccountToEmailDialog(activity);
        FindAccountEmailDialog dialog = shown(FindAccountEmailDialog.class);
        // An address without '@' fails the email format check.
        type(dialog, "beltato_check_email_ed", "player.example.com");
        view(dialog, "beltato_check_email_commit").performClick();
        toast("请输入正确的邮箱");
        type(dialog, "beltato_check_email_ed", "player@example.com");
        view(dialog, "beltato_check_email_commit").performClick();
        toast("该邮箱未绑定账号");
        assertTrue(server.platform.mails.isEmpty());
        register("mailer");
        // Binds the address on the server; the same dialog is then submitted again.
        server.platform.setEmail("mailer", "player@example.com");
        view(dialog, "beltato_check_email_commit").performClick();
        waitFor(() -> shown(SingleNotifyDialog.class) != null);
        // The server records each mail as the address, a space and the body naming the bound
        // account.
        assertEquals("[player@example.com 您的账号：mailer]", server.platform.mails.toString());
        SingleNotifyDialog notice = shown(SingleNotifyDialog.class);
        assertTrue(text(notice, "kp_super_notify_content").contains("player@example.com"));
        // The email dialog closes once the notice is shown.
        assertNull(shown(FindAccountEmailDialog.class));
        view(notice, "kp_super_notify_ok").performClick();
        loginShown("账号或手机号");

        // the back button cancels, back to login by phone
        dialogs.showFindAccountToEmailDialog(activity);
        // Leaving through the email dialog's close button, instead of confirming a notice, returns
        // to login by phone.
        view(shown(FindAccountEmailDialog.class), "beltato_btn_close").performClick();
        loginShown("手机号");
    }

    // what the view draws as text
    private String drawn(View view) {
        // Collects every string the view passes to Canvas.drawText while drawing into a bitmap of
        // its size. The view needs a non-zero width and height, since Bitmap.createBitmap rejects
        // zero.
        StringBuilder text = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }

    @Test
    public void giftCodeCheck() throws Exception {
        // Gift codes are fetched for a logged-in user.
        register("gamer01");
        Map<String, Object> item = new HashMap<>();
        item.put("giftId", 7);
        item.put("giftName", "新手礼包");
        server.platform.add("gifts", item);
        // The gift object handed to the dialogs; the code check updates this same instance.
        GiftInfo gift = new Gson().fromJson("{\"giftId\":7,\"giftName\":\"新手礼包\"}", GiftInfo.class);
        dialogs.showGiftDetailsDialog(activity, gift);
        GiftDetailsDialog details = shown(GiftDetailsDialog.class);
        view(details, "kp_gift_get_tv").performClick();
        GiftCodeCheckDialog check = shown(GiftCodeCheckDialog.class);
        View captcha = view(check, "kp_check_gift_code_refresh_tv");
        // The captcha has loaded once the drawn text equals the server's captcha for the logged-in
        // user id.
        waitFor(() -> drawn(captcha).equals(server.platform.captchas.get(UserUtil.getLoginResult().getUserid())));

        // A wrong code gives the error toast, leaves the gift untaken and keeps the check dialog
        // open.
        type(check, "kp_checkcode_input_et", "0000");
        view(check, "kp_submit_code_tv").performClick();
        toast("验证码错误");
        assertFalse(gift.isGet());
        assertTrue(check.isShowing());

        // Tapping the captcha fetches a new one, so the wait below compares the drawn text with
        // the server's current captcha again.
        captcha.performClick();
        waitFor(() -> drawn(captcha).equals(server.platform.captchas.get(UserUtil.getLoginResult().getUserid())));
        type(check, "kp_checkcode_input_et", drawn(captcha));
        view(check, "kp_submit_code_tv").performClick();
        waitFor(gift::isGet);
        // The server's gift codes start with the gift id and a dash, here "7-".
        assertTrue(gift.getGiftNo().startsWith("7-"));
        assertEquals("礼包码：" + gift.getGiftNo(), text(details, "kp_gift_code_tv"));
        assertNull(shown(GiftCodeCheckDialog.class));
    }

    @Test
    public void guideSavesNoRemindAndOpensOverlaySettings() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        BeltatoMainPay.startGuideForDialog(activity);
        GuideDialog guide = shown(GuideDialog.class);
        // Ticking the no-remind box before going to settings is what stores the flag checked
        // below.
        view(guide, "beltato_pay_nervernotify_cb").performClick();
        view(guide, "beltato_pay_gosetting_bt").performClick();
        // Overlay settings are opened for a result with request code 100, pointing at this
        // package.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(100, started.requestCode);
        assertNull(shown(GuideDialog.class));
        assertTrue(KPAppSetting.getInstance(activity).loadBooleanKey("is_guide_key", false));
        // With the flag stored, a second start shows no guide.
        BeltatoMainPay.startGuideForDialog(activity);
        assertNull(shown(GuideDialog.class));
    }

    @Test
    public void iosTipShowsAndCloses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG served by the test server as the QR image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addFile("qr.png", png.toByteArray());
        IosTipDialog.showTip(activity, server.url("/download/qr.png"), "请用iPhone扫码下载");
        IosTipDialog tip = shown(IosTipDialog.class);
        assertEquals("请用iPhone扫码下载", text(tip, "kp_tv_ios_tip"));
        ImageView image = (ImageView) view(tip, "kp_img_ios_code");
        // The image loads asynchronously, so the test waits for the drawable.
        waitFor(() -> image.getDrawable() != null);
        view(tip, "beltato_btn_close").performClick();
        assertNull(shown(IosTipDialog.class));

        IosTipDialog.showTip(activity, server.url("/download/qr.png"), "tip");
        // The back key sent to the fragment's dialog closes the tip, just as the close button
        // does.
        shown(IosTipDialog.class).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shown(IosTipDialog.class));
    }
}
