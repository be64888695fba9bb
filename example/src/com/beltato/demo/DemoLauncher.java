package com.beltato.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.beltato.backend.BackendServer;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.DesUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * Runs the demo game under Robolectric against the backend stand-in and prints each callback's
 * result. Where a screen waits for the player, it acts as the player would and says so.
 * Run: mvn -q test-compile exec:java -Ddemo.channel=mi
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoLauncher {

    static String channel = "mi";

    public static void main(String[] args) {
        channel = args.length > 0 ? args[0] : channel;
        Result result = JUnitCore.runClasses(DemoLauncher.class);
        if (!result.wasSuccessful()) {
            throw new IllegalStateException("demo failed: " + result.getFailures());
        }
    }

    static void player(String action) {
        System.out.println("[player] " + action);
    }

    /**
     * Runs the main looper until the game has written a result starting with prefix.
     */
    static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : DemoActivity.results) {
                if (line.startsWith(prefix)) {
                    DemoActivity.results.remove(line);
                    return line;
                }
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException("no result for " + prefix);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer(Collections.singletonMap(KPSuperSDK.getKPAppKey(), KPSuperSDK.getKPSecretKey()));
        try {
            KPSuperSDK.setConfigData(DesUtil.encode("{\"ServerUrl\":\"" + server.url("") + "\"}"));
            server.addGoods("gem_60", "mi_gem_60", "1", "60元宝", "6.00", "CNY");
            server.addFile("update.apk", new byte[256 * 1024]);
            System.out.println("[demo] app: started, channel " + KPSuperSDK.getDeepChannel() + ", game " + KPSuperSDK.getGameName());

            DemoActivity game = Robolectric.buildActivity(DemoActivity.class).setup().get();
            player("grants the storage and phone permissions");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            game.auth();
            await("auth:");
            game.login();
            await("login:");
            game.goods(Arrays.asList("gem_60"));
            await("goods:");
            game.addictionInfo();
            await("addiction:");
            for (int type : new int[]{1, 2, 6}) {
                game.reportRole(type);
            }
            System.out.println("[demo] role: reported types 1, 2 and 6");
            game.pay("gem_60", 6);
            await("pay:");
            game.share();
            await("share:");
            game.showUpdate(server.url("/download/update.apk"));
            player("taps the update button");
            game.updateButton.performClick();
            await("update: 100%");
            game.logout();
            await("logout:");
            game.exit();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog exitDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (exitDialog != null && exitDialog.isShowing()) {
                player("sees the exit confirmation and presses 取消 to keep playing");
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        } finally {
            server.stop();
        }
    }
}
