/*
 * Implements IAuth by forwarding to MISDK.auth, which answers from whether MiCommplatform
 * initialisation has finished.
 */
package com.telmerio.misdksdk;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;

public class MIAuth implements IAuth {

	@Override
	public void auth(Context context, KPAuthCallBack authCallBack) {

		MISDK.getInstance().auth(context, authCallBack);
	}

}
