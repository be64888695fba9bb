package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * Channel component "1": the channel's own authorization.
 */
public interface IAuth {
    /**
     * The result comes back through callBack, not a return value.
     */
    void auth(Context context, KPAuthCallBack callBack);
}
