/*
 * Adapts the super SDK's auth, login, logout, exit, role reporting and payment calls onto the
 * MiCommplatform SDK through one lazily created singleton. Login results arrive in an SDK listener
 * and are handled on the calling activity's UI thread, where they update the isLogin and
 * isLogining flags that isLogin() and Login() read. onCreate must run first, because it stores the
 * main activity that exitGame and setUserGameRole hand to MiCommplatform. setUserGameRole fills
 * missing role fields with defaults, converts the creation time to seconds, and leaves a static
 * Bundle that Pay later attaches to each purchase.
 */
package com.telmerio.misdksdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MISDK {

	/**
	 * Overwritten in MIApp.onProxyCreate with the config file's XIAOMI_APPSECRET entry.
	 */
	public static String appSecret = "XIAOMI_APPSECRET";
	private static final String TAG = "beltato_";
	/**
	 * Set true only on result code 0 from miLogin; cleared by every other login result and by
	 * logoutAccount.
	 */
	private boolean isLogin = false;
	/**
	 * Guards against overlapping miLogin calls; set before the request and cleared first thing
	 * when its result is handled.
	 */
	private boolean isLogining = false;
	private static MISDK instance;
    /**
     * uid and userInfo hold the account id of the last successful login and the UserInfo passed to
     * its callback.
     */
    private static String uid;
    private static UserInfo userInfo;
	/**
	 * Built in MIApp.onProxyCreate from the configured app id and key, before MiCommplatform.Init.
	 */
	public static MiAppInfo miAppInfo;
	/**
	 * Main activity stored by onCreate; exitGame and setUserGameRole use it rather than their own
	 * arguments, so they need onCreate to have run.
	 */
	private Activity globalActivity;

	private MISDK() {
	}

	/**
	 * Lazily creates the single instance on first call; the interface classes all reach the shared
	 * state through here.
	 */
	public static MISDK getInstance() {
		if (instance == null) {
			instance = new MISDK();
		}
		return instance;
	}

	/**
	 * Answers immediately from MIApp.flag: success once MiCommplatform's init listener has called
	 * finishInitProcess, failure before that.
	 */
	public void auth(Context context, KPAuthCallBack authCallBack) {

		CLog.d("auth", "flag：" + MIApp.flag);
		if (MIApp.flag) {
			CLog.d("auth", "onAuthSuccess");
			authCallBack.onAuthSuccess();
		} else {
			CLog.d("auth", "onAuthFailed");
			authCallBack.onAuthFailed();
		}
	}

	/**
	 * 生命周期中调用的方法，在Main里
	 */
	public void onCreate(Activity activity) {
		this.globalActivity=activity;
		// Lets MiCommplatform attach to the main activity; paired with onMainActivityDestory in
		// MIOther.onDestroy.
		MiCommplatform.getInstance().onMainActivityCreate(activity);
	}

	/**
	 * 角色信息 Bundle
	 */
	public static Bundle mBundle;
	private String mUserId;
	private String mRoleId;
	private String mRoleName;
	private int mRoleLevel;
	private String mServerID;
	private String mServerName;
	private String mVipLevel;
	private String mRoleCTime;
	private long mLogout_time;
	private long mLogin_time;
	private long mLast_logout_time;

	/**
	 * 小米登录
	 */
	public void Login(final Activity activity, final KPLoginCallBack kpLoginCallBack) {

		// A second call while a login is pending is only logged; its callback object is not stored
		// and so is never invoked.
		if (isLogining) {
			CLog.d("beltato_login", "正在登录中，不允许再次登录");
		} else {
			isLogining = true;
			CLog.d("Login", "Login beigin");
			MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

				@Override
				public void finishLoginProcess(final int code, final MiAccountInfo miAccountInfo) {
					// The result is handled on the activity's UI thread, so the flags and the
					// game's callbacks are touched there whichever thread the listener runs on.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Cleared before the switch so that any outcome, including one that
							// fires no callback, allows a new login.
							isLogining = false;
							CLog.d("====>", "code:" + code);
							if (miAccountInfo != null) {
								CLog.d("====>", code + miAccountInfo.toString());
							}
							// Code 0 builds a UserInfo from the account's uid and session id;
							// -102, -12 and any unlisted code report onLoginFailed; -18006 only
							// clears isLogin and calls nothing on kpLoginCallBack.
							switch (code) {
								case 0:
							/* 登陆成功 */
									uid = miAccountInfo.getUid();
                      				String session = miAccountInfo.getSessionId();
                      				userInfo = new UserInfo();
                      				userInfo.setUserid(String.valueOf(uid));
                      				userInfo.setToken(session);
									// The deepattatch field gets a fixed string rather than
									// account data.
									userInfo.setDeepattatch("3.1.2");
                      				kpLoginCallBack.onLoginSuccess(userInfo);
                      				// isLogin is set after onLoginSuccess returns, so a callback
                      				// that checks isLogin() during that call still sees false.
                      				isLogin = true;
									break;

								case -102:
							/* 登陆失败 */
									kpLoginCallBack.onLoginFailed();
									isLogin = false;
                      				break;

								case -12:
									kpLoginCallBack.onLoginFailed();
									isLogin = false;
                     				break;

								case -18006:
									isLogin = false;
                      				break;

								default:
							/* 登录失败 */
									kpLoginCallBack.onLoginFailed();
									isLogin = false;
									break;
							}
						}
					});
				}
			});

		}
	}



	/**
	 * 小米退出
	 */
	public void exitGame(final Activity activity, final KPExitCallBack callBack) {

		// Passes globalActivity, not the activity argument, to miAppExit. Only code 10001 ends the
		// game, by finishing the given activity and exiting the process; other codes are only
		// logged, and callBack is never called.
		MiCommplatform.getInstance().miAppExit(globalActivity, new OnExitListner() {
			public void onExit(int code) {

				CLog.d("errorCode===",code+"");
				if (code == 10001) {
					activity.finish();
					System.exit(0);
					android.os.Process
							.killProcess(android.os.Process.myPid());
				}
			}
		});
	}


	/**
	 * 注销账号
	 */
	public void logoutAccount() {
		// Only clears the local flag and notifies the registered logout callback with false; no
		// MiCommplatform call is made.
		isLogin = false;
		// Skipped when no callback was registered through MILogin.registerLogoutCallBack.
		if (KPSuperCallBackManager.getInstance().getKPLogoutCallBack() != null)
			KPSuperCallBackManager.getInstance().getKPLogoutCallBack().onLogout(false);
	}

    /**
     * 是否已经登录
     *
     * @return true or false
     */
    public boolean isLogin() {
        CLog.d("TAGisLogin", "isLogin:" + isLogin);
        return isLogin;
    }

    /**
     * 用户角色信息上报接口
     *
     * @param upLoadData 上报数据
     * @param type       一个状态
     */
	public void setUserGameRole(Context context, UpLoadData upLoadData, int type) {

		CLog.d("setUserGameRole", "setUserGameRole      " + type);
		// Each role field is reloaded from upLoadData on every call, so nothing from an earlier
		// report carries over into the defaults below.
		mRoleId = upLoadData.getRoleId();
		mRoleName = upLoadData.getRoleName();
		mServerID = upLoadData.getServerID();
		mServerName = upLoadData.getServerName();
		mRoleLevel = upLoadData.getRoleLevel();
		mRoleCTime = upLoadData.getRoleCTime();
		mVipLevel = upLoadData.getVipLevel();

		CLog.d("setUserGameRole", "1 mRoleId:" + mRoleId);
		CLog.d("setUserGameRole", "1 mRoleName:" + mRoleName);
		CLog.d("setUserGameRole", "1 mServerID:" + mServerID);
		CLog.d("setUserGameRole", "1 mRoleLevel:" + mRoleLevel);
		CLog.d("setUserGameRole", "1 mRoleCTime:" + mRoleCTime);
		CLog.d("setUserGameRole", "1 mVipLevel:" + mVipLevel);
		CLog.d("setUserGameRole", "1 currentTime:" + System.currentTimeMillis() / 1000);

		/*
		 * 当游戏没有传递参数时，填入默认值
		 */
		if (TextUtils.isEmpty(mRoleId)) {
			// A missing role id becomes a random number from 10000 to 19999, so two calls can
			// report different ids for the same role.
			mRoleId = new Random().nextInt(10000) + 10000 + "";
		}
		if (TextUtils.isEmpty(mRoleName)) {
			mRoleName = "孙~钱";
		}
		if (TextUtils.isEmpty(mServerID)) {
			// A missing server id becomes a random number from 0 to 99.
			mServerID = new Random().nextInt(100) + "";
		}
		if (TextUtils.isEmpty(mServerName)) {
			mServerName = "安卓一区";
		}
		// A level of zero or below is reported as 5.
		if (mRoleLevel <= 0) {
			mRoleLevel = 5;
		}

		/*
		 * 一般角色创建时间少有，我们做的一个异常处理
		 */
		if (TextUtils.isEmpty(mRoleCTime)) {
			// The roleCTime saved by an earlier call is reused, so one device reports a single
			// creation time for every role that lacks one.
			String time = AssetsReader.getStringDataFromSp(globalActivity,"roleCTime");
			if(!TextUtils.isEmpty(time)){
				mRoleCTime = time;
			}else{
				// The first fallback is the current time in whole seconds, saved so later calls
				// reuse it.
				mRoleCTime = System.currentTimeMillis() / 1000 + "";
				// 存值
				AssetsReader.saveStringDataToSp(globalActivity,"roleCTime", mRoleCTime);

			}
		}

		// A string with ':' or '-' is parsed as "yyyy-MM-dd HH:mm:ss"; on a parse failure it is kept
		// as given.
		if(mRoleCTime.contains(":")||mRoleCTime.contains("-")){
			//说明是年月日 时分秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdf.parse(mRoleCTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A successful parse turns the value into whole seconds since the epoch. Strings
			// without ':' or '-' are treated as epoch numbers instead, and one exactly 13
			// characters long loses its last three, so 1234567890123 becomes 1234567890 while a
			// 10-digit value is kept.
			if (d != null)
				mRoleCTime = d.getTime()/1000+"";
		}else{
			//说明是时间戳,判断一下是毫秒还是秒

			if(mRoleCTime.length()==13){
				//说明是毫秒,转成秒.
				mRoleCTime = mRoleCTime.substring(0,mRoleCTime.length()-3);
			}
		}


		CLog.d("setUserGameRole", "2 mRoleId:" + mRoleId);
		CLog.d("setUserGameRole", "2 mRoleName:" + mRoleName);
		CLog.d("setUserGameRole", "2 mServerID:" + mServerID);
		CLog.d("setUserGameRole", "2 mRoleLevel:" + mRoleLevel);
		CLog.d("setUserGameRole", "2 mRoleCTime:" + mRoleCTime);
		// 游戏角色信息：

		mBundle = new Bundle();
		// The bundle carries a fixed balance of "0"; vip and partyName are passed through without
		// defaults.
		mBundle.putString("balance", "0");
		mBundle.putString("vip", mVipLevel);
		mBundle.putString("lv", mRoleLevel + "");
		mBundle.putString("partyName", upLoadData.getPartyName());
		mBundle.putString("roleName", mRoleName);
		mBundle.putString("roleId", mRoleId);
		mBundle.putString("serverName", mServerName);

		// Types 1, 2 and 6 send identical RoleData, with the server id and name also used as zone
		// id and name; any other type only refreshes mBundle.
		if ((type == 1 || type == 2)) {
			CLog.d("setUserGameRole", "提交数据到小米");
			RoleData mRoleData = new RoleData();
			mRoleData.setLevel(mRoleLevel + "");
			mRoleData.setRoleId(mRoleId);
			mRoleData.setRoleName(mRoleName);
			mRoleData.setServerId(mServerID);
			mRoleData.setServerName(mServerName);
			mRoleData.setZoneId(mServerID);
			mRoleData.setZoneName(mServerName);

			MiCommplatform.getInstance().submitRoleData(globalActivity, mRoleData);
		}
		else if(type == 6){
			CLog.d("setUserGameRole", "提交数据到小米");
			RoleData mRoleData = new RoleData();
			mRoleData.setLevel(mRoleLevel + "");
			mRoleData.setRoleId(mRoleId);
			mRoleData.setRoleName(mRoleName);
			mRoleData.setServerId(mServerID);
			mRoleData.setServerName(mServerName);
			mRoleData.setZoneId(mServerID);
			mRoleData.setZoneName(mServerName);

			MiCommplatform.getInstance().submitRoleData(globalActivity, mRoleData);
		}
	}

	/**
	 * The purchase is built and started on the activity's UI thread, and each result is posted
	 * back to that thread before it reaches kpSuperSDKPayCallBack.
	 */
	public void Pay(final Activity activity, final PayParams payParams, final KPPayCallBack kpSuperSDKPayCallBack) {


        activity.runOnUiThread(new Runnable() {
            public void run() {
                CLog.d("====>", "支付开始");

				//支付参数
				Map<String, String> cpUserInfoMap = new HashMap<String, String>();
				// Sent to miBuyInfo as cpUserInfo: a JSON object of the fixed channel key and
				// KPSuperSDK's app id.
				cpUserInfoMap.put("channelkey", "xiaomi");
				cpUserInfoMap.put("appid", KPSuperSDK.getKPAppId());
				JSONObject cpUserInfo = new JSONObject(cpUserInfoMap);
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(payParams.getOrderid());
				miBuyInfo.setCpUserInfo(cpUserInfo.toString());
                // The amount is narrowed to int with a plain cast.
                miBuyInfo.setAmount((int) payParams.getAmount());

                // Role details are attached only after setUserGameRole has run at least once in
                // this process, since mBundle stays null until then.
                if (MISDK.mBundle != null) {
                    miBuyInfo.setExtraInfo(mBundle);
                }

                try {
                    MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {

                        @Override
                        public void finishPayProcess(final int code) {
                            CLog.d("====>", "支付结果:" + code);
                            activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    // 0 maps to onPaySuccess, -18004 to onPayCancel, and every
                                    // other code, -18006 and -18003 included, to onPayFailed.
                                    switch (code) {
                                        case 0:
                                            // 支付成功
                                            kpSuperSDKPayCallBack.onPaySuccess();
                                            break;
                                        case -18004:
                                            // 支付取消
                                            kpSuperSDKPayCallBack.onPayCancel();
                                            break;
                                        case -18006:
                                            // 支付失败
                                            kpSuperSDKPayCallBack.onPayFailed();
                                            break;
                                        case -18003:
                                            // 支付失败
                                            kpSuperSDKPayCallBack.onPayFailed();
                                            break;
                                        default:
                                            // 支付失败
                                            kpSuperSDKPayCallBack.onPayFailed();
                                            break;
                                    }
								}
							});

                        }
                    });
                } catch (Exception e1) {
                    // If miUniPay throws, the exception is only printed and kpSuperSDKPayCallBack
                    // gets no result.
                    e1.printStackTrace();
                }
            }
        });

	}



}
