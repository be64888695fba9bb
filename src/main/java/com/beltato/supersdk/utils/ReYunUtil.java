/*
 * Wraps static ReYunGame tracking calls so callers can report init, registration, login, payment
 * and custom events. Every wrapper forwards only when superReYunExist() returns true. setEvent
 * also requires the shared needReYun flag, which setNeedReYun sets. sendEvent builds an event name
 * from the app id, the next channel and a ReyunAct code, then passes it through setEvent.
 */
package com.beltato.supersdk.utils;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperSDK;
import com.reyun.sdk.ReYunGame;

public class ReYunUtil {
	private static String Tag = "superSDK_ReYunUtil";
	
	/**
	 * Shared mutable static; of the forwarding methods only setEvent and sendEvent depend on it,
	 * so the others ignore it.
	 */
	public static boolean needReYun = false;

	public static boolean isNeedReYun() {
		return needReYun;
	}

	public static void setNeedReYun(boolean needReYun) {
		ReYunUtil.needReYun = needReYun;
	}
	
	public static boolean superReYunExist() {
		return false;
	}
	
	public static boolean kpReYunExist() {
		return false;
	}
	
	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		if ( superReYunExist() )
			ReYunGame.initWithKeyAndChannelId(context, appKey, channelId);
	}
	
	public static void setRegisterWithAccountID(String account) {
		if ( superReYunExist() )
			ReYunGame.setRegisterWithAccountID(account, "unknown", ReYunGame.Gender.UNKNOWN, "1", "unknown","unknown");
	}
	
	public static void exitSdk() {
		if ( superReYunExist() )
			ReYunGame.exitSdk();
	}
	
	public static void setEvent(String action) {
		if (superReYunExist() && needReYun ) {
			ReYunGame.setEvent(action, null);
		}
	}
	
	public static void setLoginWithAccountID( String account,int age,String serverName,String serverId,String role){
		if ( superReYunExist() )
			ReYunGame.setLoginWithAccountID(account, age, serverName, serverId, ReYunGame.Gender.UNKNOWN, role);
	}
	
	public static void setPayment( String account , String order,String orderType, float price,float value,String payment ){
		if ( superReYunExist() )
			ReYunGame.setPayment(account, order, orderType, price, value, payment, 1, -1);
	}
	
	public static void setPaymentStart( String account , String order,String orderType, float price,float value,String payment ){
		if ( superReYunExist() )
			ReYunGame.setPaymentStart(account, order, orderType, price, value, payment, 1);
	}
	
	/**
	 * Codes are not contiguous: login events use 1 to 5 and payment events 13 to 16.
	 */
	public enum ReyunAct {
		LOGIN(1),
		LOGIN_KP(2),
		LOGIN_SUCCESS(3),
		LOGIN_FAIL(4),
		LOGIN_NOCALLBACK(5),
		PAY(13),
		PAY_SUCCESS(14),
		PAY_FAIL(15),
		PAY_NOCALLBACK(16);

		private int v;
		ReyunAct(int v) {
			this.v = v;
		}

		public int getValue() {
			return v;
		}
	}
	
	public static void sendEvent(ReyunAct act){
		// For example, PAY_SUCCESS produces "<appId>_<channel>_event_14".
		String action = KPSuperSDK.getKPAppId() + "_" + KPSuperSDK.getNextChannel() + "_event_" + act.getValue();
		setEvent(action);
	}
}
