/*
 * Drives each KPSuperSDK feature the way a game would and records the outcome. Every public action
 * builds its request, calls the SDK, and has its callback pass one prefixed line such as "login:
 * success" to say, which appends it to the shared results list and echoes it to stdout. The
 * lifecycle, key, intent, activity-result, configuration and permission overrides each call the
 * superclass first and then forward to the matching KPSuperSDK hook, so the SDK sees every
 * Activity event. A driver waits on these lines by prefix, so each prefix must stay stable.
 */
package com.beltato.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.download.DownloadButton;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;
import com.beltato.supersdk.utils.download.DownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The demo game's Activity: calls KPSuperSDK as a game does and writes each callback's result.
 */
public class DemoActivity extends Activity {

    /** Every result line, in order. */
    public static final List<String> results = new CopyOnWriteArrayList<String>();

    /**
     * Set only by showUpdate, so it is null until that has run; a driver clicks it to start the
     * download.
     */
    public DownloadButton updateButton;
    /** The game's own number of its last order. */
    public String lastOrderId;

    /**
     * The list is a CopyOnWriteArrayList, so a driver can iterate it and remove lines while SDK
     * callbacks on other threads append, without a ConcurrentModificationException.
     */
    static void say(String result) {
        results.add(result);
        System.out.println("[demo] " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KPSuperSDK.onCreate(this);
    }

    public void auth() {
        // The logout callback is registered only inside onAuthSuccess, so after a failed auth no
        // "logout:" line can ever be written.
        KPSuperSDK.auth(this, null, new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                say("auth: success");
                KPSuperSDK.registerLogoutCallBack(new KPLogoutCallBack() {
                    @Override
                    public void onLogout(boolean isSwitchAccount) {
                        // isLogin is read when the callback fires, so the line shows the login
                        // state the SDK holds as it reports the logout.
                        say("logout: switch account " + isSwitchAccount + ", isLogin " + KPSuperSDK.isLogin());
                    }
                });
            }

            @Override
            public void onAuthFailed() {
                say("auth: failed");
            }
        });
    }

    public void login() {
        KPSuperSDK.login(this, new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                say("login: success, openid " + userInfo.getOpenid() + ", isLogin " + KPSuperSDK.isLogin());
            }

            @Override
            public void onLoginFailed() {
                say("login: failed");
            }

            @Override
            public void onLoginCanceled() {
                say("login: canceled");
            }
        }, "demo_role");
    }

    public void pay(String goodsId, double amount) {
        PayParams params = new PayParams();
        // The order number is "game_" followed by the current epoch milliseconds; it is kept in
        // lastOrderId so the caller can match it against the platform's order afterwards.
        lastOrderId = "game_" + System.currentTimeMillis();
        params.setOrderid(lastOrderId);
        params.setGoodsId(goodsId);
        params.setAmount(amount);
        params.setGoodsCount(1);
        params.setProportion(10);
        params.setCurrencyname("元宝");
        params.setGamename(KPSuperSDK.getGameName());
        params.setRolename("剑客");
        params.setRoleId("role_1");
        params.setGameserver("一区");
        params.setGameServerid("1");
        params.setUserlevel(12);
        // pay can throw before any callback runs; the catch turns that into a "pay: refused" line,
        // so a driver waiting on "pay:" still gets a result.
        try {
            KPSuperSDK.pay(this, params, "demo_extra", new KPPayCallBack() {
                @Override
                public void onPaySuccess() {
                    say("pay: success");
                }

                @Override
                public void onPayFailed() {
                    say("pay: failed");
                }

                @Override
                public void onPayCancel() {
                    say("pay: canceled");
                }
            });
        } catch (Exception e) {
            say("pay: refused, " + e.getMessage());
        }
    }

    public void reportRole(int type) {
        UpLoadData data = new UpLoadData();
        data.setRoleId("role_1");
        data.setRoleName("剑客");
        data.setRoleLevel(12);
        data.setServerID("1");
        data.setServerName("一区");
        data.setVipLevel("3");
        data.setPartyName("青云门");
        // Creation time in whole seconds: integer division of the epoch milliseconds by 1000,
        // turned into a String by concatenation.
        data.setRoleCTime("" + System.currentTimeMillis() / 1000);
        // type selects the kind of report; no callback is given, so nothing is written to results.
        KPSuperSDK.upLoadUserGameData(this, data, type);
    }

    public void goods(List<String> goodsIds) {
        KPSuperSDK.getGoodsInfo(this, goodsIds, new KpGoodsInfoCallback() {
            @Override
            public void onResult(GoodsInfoResult result) {
                // The whole result is written through its toString.
                say("goods: " + result);
            }
        });
    }

    public void addictionInfo() {
        KPSuperSDK.getAddictionInfo(this, new KPGetAddictInfoListener() {
            @Override
            public void onGetAddictInfo(int age) {
                say("addiction: age " + age);
            }
        });
    }

    public void share() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "分享游戏");
        map.put("text", "一起来玩" + KPSuperSDK.getGameName());
        KPSuperSDK.shareGame(this, map, new KPPluginTaskListener() {
            @Override
            public void onTaskResult(int code, String msg) {
                say("share: " + code + " " + msg);
            }
        });
    }

    /**
     * Shows the update button for the APK at url; each click starts, pauses or resumes it.
     */
    public void showUpdate(String url) {
        // Each call builds a fresh button, replacing any earlier one and its download.
        updateButton = new DownloadButton(this);
        updateButton.setContext(this);
        updateButton.setmProgressBarCallBack(new ProgressBarCallBack() {
            @Override
            public void forward(int percent) {
                // Only 0, 25, 50, 75 and 100 are written, which lets a driver wait for "update:
                // 100%"; if the progress callback skips a multiple of 25, that line never appears.
                if (percent % 25 == 0) {
                    say("update: " + percent + "%");
                }
            }
        });
        // The APK is saved as update.apk in the app-specific external files directory.
        updateButton.setDownloadInfo(new DownloadInfo(url, new File(getExternalFilesDir(null), "update.apk").getPath()));
        // The button becomes the whole content view, replacing whatever was shown before.
        setContentView(updateButton);
    }

    public void logout() {
        // Writes nothing itself; the "logout:" line comes only from the callback registered in
        // auth.
        KPSuperSDK.logoutAccount();
    }

    public void exit() {
        // Only success is reported, so if the player cancels the exit no "exit:" line is written.
        KPSuperSDK.exitGame(this, new KPExitCallBack() {
            @Override
            public void exitSuccess() {
                say("exit: success");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and turned into the SDK's exit flow, so neither the SDK's key hook
        // nor the superclass sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        // Other keys go to the SDK first; the superclass handles them only when the SDK returns
        // false.
        return KPSuperSDK.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KPSuperSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KPSuperSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KPSuperSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KPSuperSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KPSuperSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KPSuperSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KPSuperSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the SDK started arrive at this activity, so they must be
        // forwarded for the SDK's flows to finish.
        KPSuperSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers also arrive here and reach the SDK only through this forward.
        KPSuperSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
