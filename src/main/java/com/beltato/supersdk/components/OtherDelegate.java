/*
 * A lazily created singleton that forwards exit, release, account queries, activity events and
 * addiction-info requests to an IOther component taken from SDKConfigLoader. init must run before
 * any forwarding method has an effect. Until then, and whenever the loader gives null, every
 * method returns without acting, with null from the string getters and false from onKeyDown.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPActivityListener;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ReYunUtil;

public class OtherDelegate {
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static OtherDelegate instance;

    /**
     * Null until init loads a component; each method below checks it before forwarding.
     */
    private IOther otherSdk;

    public static OtherDelegate getInstance() {
        if (instance==null){
            instance = new OtherDelegate();
        }
        return instance;
    }

    public void init(){
        // Replaces any earlier component, so a second init reloads it. The cast throws
        // ClassCastException if the loader returns something that is not an IOther.
        otherSdk = (IOther) SDKConfigLoader.getInstance().getComponent("6");
    }

    /**
     * 退出游戏
     * @param activity 上下文的activity
     * @param callback 退出回调
     */
    public void exit(Activity activity, KPExitCallBack callback){
        if(otherSdk == null){
            return;
        }
        // Records the exit call with CheckSDKUtils before forwarding; this is skipped when no
        // component is loaded.
        CheckSDKUtils.setSuperCheckEnable("kpsuper_exit");
        otherSdk.exitGame(activity, callback);
    }

    public String getSessionId() {
        if(otherSdk == null){
            // Callers cannot tell this null apart from a null returned by a loaded component.
            return null;
        }
        return otherSdk.getSessionId();
    }

    public String getUserId() {
        if(otherSdk == null){
            return null;
        }
        return otherSdk.getUserId();
    }
    public void release(){
        // Runs before the null check, so ReYunUtil is shut down even when no component was loaded.
        ReYunUtil.exitSdk();
        if(otherSdk == null){
            return;
        }
        // Like exit, the release call is recorded only when a component exists.
        CheckSDKUtils.setSuperCheckEnable("kpsuper_release");
        otherSdk.release();
    }

    public void onStop(Activity activity) {
        if(otherSdk == null){
            return;
        }
       otherSdk.onStop(activity);
    }

    public void onRestart(Activity activity) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onDestroy(activity);
    }

    public void onPause(Activity activity) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onPause(activity);
    }

    public void onStart(Activity activity) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onStart(activity);
    }

    public String getGameId() {
        if(otherSdk == null){
            return null;
        }
        return otherSdk.getGameId();
    }

    public void onResume(Activity activity) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onResume(activity);
    }

    public void onCreate(Activity activity) {
        // Logged before the null check, so the create event appears in the log even without a
        // component.
        LogUtil.d("superlife", "create");
        if(otherSdk == null){
            return;
        }
        otherSdk.onCreate(activity);
    }

    public void onNewIntent(Intent intent) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onConfigurationChanged(newConfig);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(otherSdk == null){
            // Returning false tells the Android caller that the key was not consumed, so its
            // default handling goes on.
            return false;
        }
        return otherSdk.onKeyDown(keyCode, event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(otherSdk == null){
            return;
        }
        otherSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getAddictInfo(Context ctx, KPGetAddictInfoListener listener) {
        if(otherSdk == null){
            return;
        }
        // With no component loaded, the listener is never called.
        otherSdk.getAddictionInfo(ctx, listener);
    }

}
