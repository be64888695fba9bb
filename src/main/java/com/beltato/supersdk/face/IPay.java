/*
 * Contract for a channel's payment, whose outcome goes to KPPayCallBack. It also covers goods
 * lookup for a list of goods ids, answered through KpGoodsInfoCallback.
 */
package com.beltato.supersdk.face;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.model.params.PayParams;

import java.util.List;

/**
 * Channel component "3": payment and the channel's goods info.
 */
public interface IPay {
    void Pay(Activity activity, PayParams payParams, KPPayCallBack callBack);

    void getGoodsInfo(Activity activity, List<String> goodsIds, KpGoodsInfoCallback callback);
}
