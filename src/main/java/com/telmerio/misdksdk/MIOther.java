/*
 * Implements IOther mostly as logging or empty hooks. The lifecycle calls with effect are
 * onCreate, which hands the activity to MISDK (needed before exit and role reports), and
 * onDestroy, which tells MiCommplatform the main activity is gone. exitGame delegates to MISDK,
 * getGameId returns the app id MIApp loaded, and getAddictionInfo reports the age MiPluginListener
 * recorded at login.
 */
package com.telmerio.misdksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class MIOther implements IOther {


	@Override
	public void exitGame(Activity activity, KPExitCallBack callBack) {
		MISDK.getInstance().exitGame(activity, callBack);
	}

	@Override
	public void release() {

	}


	@Override
	public String getGameId() {
		// Holds the placeholder value until MIApp.onProxyCreate has loaded the config.
		return MIApp.appID;
	}


	@Override
	public String getUserId() {
		// No user id is kept here; callers always get null.
		return null;
	}

	@Override
	public String getSessionId() {
		return null;
	}

	@Override
	public void getAddictionInfo(Context context, KPGetAddictInfoListener addictInfoListener) {
		// Answers synchronously; AGE is 0 until MiPluginListener.onLoginSuccess sets it.
		addictInfoListener.onGetAddictInfo(MiPluginListener.AGE);
	}

	@Override
	public void onPause(Activity activity) {
		CLog.d("===>","onPause");
	}

	@Override
	public void onResume(Activity activity) {
		CLog.d("===>","onResume");

	}

	@Override
	public void onRestart(Activity activity) {
		CLog.d("===>","onRestart");

	}

	@Override
	public void onStop(Activity activity) {
		CLog.d("===>","onStop");
	}

	@Override
	public void onDestroy(Activity activity) {
		CLog.d("===>","onDestroy");
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void onCreate(Activity activity) {
		MISDK.getInstance().onCreate(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}




}
