/*
 * Implements IPay: payments go to MISDK.Pay, while goods queries are answered locally.
 */
package com.telmerio.misdksdk;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;

import java.util.List;

public class MIPay implements IPay {

    @Override
    public void Pay(Activity activity, PayParams params, KPPayCallBack kpSuperSDKPayCallBack) {
        MISDK.getInstance().Pay(activity, params, kpSuperSDKPayCallBack);

    }


    @Override
    public void getGoodsInfo(Activity activity, List<String> productIds, KpGoodsInfoCallback callback) {
        // Answers without looking at productIds: no product info and country code "CN". The
        // callback fires on the calling thread before the method returns.
        GoodsInfoResult result = new GoodsInfoResult();
        result.setHaveProductInfo(false);
        result.setCountryCode("CN");
        callback.onResult(result);
    }



}
