/*
 * Drives one scripted session of the demo game under Robolectric. run starts a BackendServer that
 * accepts the SDK's app key, configures the SDK, seeds goods and an update file, then calls each
 * DemoActivity action in turn and blocks in await until the matching result line appears. On the
 * DKP channel, whose payment library shows its own screens, shownView finds dialog widgets by
 * resource name so they can be clicked as a player would, and floatTip reads the float logo's tip.
 * Each helper polls the main looper in a bounded loop with a short sleep, because callbacks run
 * only when the looper runs.
 */
package com.beltato.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.backend.BackendServer;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.zalrezo.pay.dialog.LoginDialog;
import com.zalrezo.pay.dialog.common.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Runs the demo game under Robolectric against the backend stand-in and prints each callback's
 * result. Where a screen waits for the player, it acts as the player would and says so.
 * Run: mvn -q test-compile exec:java -Ddemo.channel=mi (or dkp)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoLauncher {

    /**
     * The DKP channel's keys: the platform's components, and no MI plugin.
     */
    public static final String DKP_CONFIG = "\"KP_Channel\":\"beltato\",\"ChannelKey\":\"dkp_001\","
            + "\"1\":\"com.beltato.dkp.DKPAuth\",\"2\":\"com.beltato.dkp.DKPLogin\",\"3\":\"com.beltato.dkp.DKPPay\","
            + "\"4\":\"com.beltato.dkp.DKPGetInfo\",\"5\":\"com.beltato.dkp.DKPShowFloat\",\"6\":\"com.beltato.dkp.DKPOther\","
            + "\"7\":\"\",\"PluginListener\":\"\"";

    /**
     * Points the SDK at the stand-in; the DKP channel is selected with its keys, then a second init.
     */
    public static void configure(String serverUrl, boolean dkp) throws Exception {
        // The JSON is built by concatenation and encoded with DesUtil; with dkp, DKP_CONFIG's
        // pairs are spliced in after ServerUrl, giving
        // {"ServerUrl":"<url>","KP_Channel":...,"PluginListener":""}.
        KPSuperSDK.setConfigData(DesUtil.encode("{\"ServerUrl\":\"" + serverUrl + "\"" + (dkp ? "," + DKP_CONFIG : "") + "}"));
        if (dkp) {
            KPSuperSDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    public static void main(String[] args) {
        // a system property, because Robolectric runs this class again in its own class loader
        System.setProperty("demo.channel", args.length > 0 ? args[0] : "mi");
        // runClasses hands the class to the Robolectric runner, which creates the instance and
        // calls run.
        Result result = JUnitCore.runClasses(DemoLauncher.class);
        if (!result.wasSuccessful()) {
            System.err.println("demo failed: " + result.getFailures());
        }
        // the SDK's timers and services would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void player(String action) {
        System.out.println("[player] " + action);
    }

    /**
     * Runs the main looper until the game has written a result starting with prefix.
     */
    static String await(String prefix) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 10 ms sleep, roughly ten seconds plus the looper's
        // work, before it gives up with IllegalStateException.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : DemoActivity.results) {
                if (line.startsWith(prefix)) {
                    // The matched line is removed, so a later await on the same prefix needs a new
                    // line; lines with other prefixes stay for their own await.
                    DemoActivity.results.remove(line);
                    return line;
                }
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException("no result for " + prefix);
    }

    /**
     * The view named id in the shown dialog of the type, once its fade-in has ended.
     */
    static View shownView(Activity game, Class<? extends DialogFragment> type, String id) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each round moves the looper's clock on by 100 ms, so delayed posts such as the
            // dialog's animation actually run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : game.getFragmentManager().getFragments()) {
                // A fragment counts only once its view exists; the extra second of looper time
                // lets the fade-in finish before the widget is looked up and clicked.
                if (type.isInstance(f) && f.getView() != null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    // The widget is looked up by its resource name inside the fragment's view.
                    return ReflectResource.getInstance(game).getWidgetView(f.getView(), id);
                }
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException(type.getSimpleName() + " is not shown");
    }

    /**
     * The title of the float logo's tip once the platform's answer shows it.
     */
    static String floatTip() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every view added to the window manager is scanned, since the float logo is added
            // there rather than to the activity.
            for (View logo : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                View tip = ReflectResource.getInstance(logo.getContext()).getWidgetView(logo, "kp_logo_tip");
                // A tip counts only when it exists and is VISIBLE; a hidden one keeps the loop
                // polling.
                if (tip != null && tip.getVisibility() == View.VISIBLE) {
                    return ((TextView) ReflectResource.getInstance(logo.getContext()).getWidgetView(logo, "kp_logo_tv_tip_title")).getText().toString();
                }
            }
            Thread.sleep(10);
        }
        // After 500 rounds without a visible tip it returns "none" instead of throwing, so the
        // session carries on.
        return "none";
    }

    @Test
    public void run() throws Exception {
        // The server is given the SDK's own app key mapped to its secret key.
        BackendServer server = new BackendServer(Collections.singletonMap(KPSuperSDK.getKPAppKey(), KPSuperSDK.getKPSecretKey()));
        try {
            // Any value but "dkp", an unset property included, runs the MI channel.
            boolean dkp = "dkp".equals(System.getProperty("demo.channel"));
            configure(server.url(""), dkp);
            // "gem_60" is seeded before goods and pay ask for it.
            server.addGoods("gem_60", "mi_gem_60", "1", "60元宝", "6.00", "CNY");
            // The update file is 256 × 1024 = 262144 zero bytes.
            server.addFile("update.apk", new byte[256 * 1024]);
            System.out.println("[demo] app: started, channel " + KPSuperSDK.getDeepChannel() + ", game " + KPSuperSDK.getGameName());

            // setup() runs create, start and resume, so the SDK has seen those hooks before any
            // action.
            DemoActivity game = Robolectric.buildActivity(DemoActivity.class).setup().get();
            player("grants the storage and phone permissions");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            game.auth();
            // Either auth outcome is accepted; only the arrival of a line is awaited.
            await("auth:");
            game.login();
            if (dkp) {
                // The account is "player" plus the epoch milliseconds mod 10000, e.g.
                // "player4321", so repeated runs usually register a different account.
                player("types a new account and password on the login screen and presses 注册");
                ((EditText) shownView(game, LoginDialog.class, "beltato_login_account_et")).setText("player" + System.currentTimeMillis() % 10000);
                ((EditText) shownView(game, LoginDialog.class, "beltato_login_pwd_et")).setText("secret1");
                shownView(game, LoginDialog.class, "beltato_register_bt").performClick();
            }
            await("login:");
            if (dkp) {
                System.out.println("[demo] ids: user " + KPSuperSDK.getUserId() + ", game " + KPSuperSDK.getGameId());
            }
            game.goods(Arrays.asList("gem_60"));
            await("goods:");
            game.addictionInfo();
            await("addiction:");
            // No result is awaited after these reports, because reportRole writes nothing.
            for (int type : new int[]{1, 2, 6}) {
                game.reportRole(type);
            }
            System.out.println("[demo] role: reported types 1, 2 and 6");
            game.pay("gem_60", 6);
            if (dkp) {
                player("sees the order confirmation and presses 确定");
                // On DKP the order waits for the confirm dialog, so it is clicked before "pay:" is
                // awaited.
                shownView(game, ConfirmDialog.class, "kp_confirm_ok").performClick();
                // The tip is put on the server before the float view is shown, so the platform's
                // answer carries it and floatTip can read its title back.
                server.platform.logoTip = new HashMap<>();
                server.platform.logoTip.put("title", "首充礼包");
                server.platform.logoTip.put("actiontitle", "领取");
                server.platform.logoTip.put("action", "gift");
                server.platform.logoTip.put("time", 30);
                KPFloatView.getInstance().showFloatView(game);
                System.out.println("[demo] float: shown, tip " + floatTip());
                KPFloatView.getInstance().closeFloatView(game);
            }
            await("pay:");
            game.share();
            await("share:");
            game.showUpdate(server.url("/download/update.apk"));
            player("taps the update button");
            // The click starts the download; the progress callback then writes lines up to 100%.
            game.updateButton.performClick();
            await("update: 100%");
            game.logout();
            await("logout:");
            game.exit();
            if (dkp) {
                player("sees the exit confirmation and presses 确定");
                shownView(game, ConfirmDialog.class, "kp_confirm_ok").performClick();
                await("exit:");
                // The DKP path ends here once exit is confirmed; the lines below serve only the
                // other channel.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            // On the other channel the exit confirmation, if shown, is the latest dialog; pressing
            // its negative button keeps the game running, and no "exit:" line is awaited on this
            // path.
            AlertDialog exitDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (exitDialog != null && exitDialog.isShowing()) {
                player("sees the exit confirmation and presses 取消 to keep playing");
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        } finally {
            // The server is stopped even when a step throws or an await times out.
            server.stop();
        }
    }
}
