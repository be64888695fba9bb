package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;

/**
 * Authorises the payment library with the super SDK's config.
 */
public class DKPAuth implements IAuth {

    @Override
    public void auth(Context context, KPAuthCallBack authCallBack) {
        // The callback is passed straight through, and DKPSDK reports the result on it.
        DKPSDK.getInstance().auth(context, authCallBack);
    }
}
