/*
 * Application proxy that, on create, loads the app id, key and secret from the
 * beltato_DeepChannel_config.json asset and then initialises MiCommplatform with them. Its init
 * listener raises MIApp.flag, which MISDK.auth checks, and the loaded appID is also what
 * MIOther.getGameId returns.
 */
package com.telmerio.misdksdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beltato.supersdk.face.IApp;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MIApp extends Application implements IApp {
	public static String appID = "XIAOMI_APPID";
	public static String appKey = "XIAOMI_APPKEY";
	/**
	 * Set true by finishInitProcess whatever status it reports; read by MISDK.auth.
	 */
	public static boolean flag = false;

	@Override
	public void onProxyCreate() {
		super.onCreate();

		String data = AssetsReader.read(this, "beltato_DeepChannel_config.json");
		try {
			// Bad JSON throws here before any field is assigned, and the catch also takes the
			// null-pointer case, so the placeholder values stay; a file that lacks a key yields ""
			// for it through optString.
			JSONObject jsb = new JSONObject(data);
			appID = jsb.optString("XIAOMI_APPID");
			appKey = jsb.optString("XIAOMI_APPKEY");
			MISDK.appSecret = jsb.optString("XIAOMI_APPSECRET");
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			Log.e("xiaomiApp", "CATCH");
		}
		Log.e("XIAOMI_APPID", appID);
		Log.e("XIAOMI_APPKEY", appKey);
		MISDK.miAppInfo = new MiAppInfo();
		MISDK.miAppInfo.setAppId(appID);
		MISDK.miAppInfo.setAppKey(appKey);
		MiCommplatform.Init(getApplicationContext(), MISDK.miAppInfo,
				new OnInitProcessListener() {
					@Override
					public void finishInitProcess(List<String> list, int status) {

						MIApp.flag = true;
						CLog.d("init", "init success....");


					}

					@Override
					public void onMiSplashEnd() {
						CLog.d("init", "onMiSplashEnd....");

					}
				});

	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}



	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
