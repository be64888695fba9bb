/*
 * Receives the pay delegate's goods-info result and decides whether to return it as is or complete
 * it with a goods-info query. When the result's product-info switch is set, the result goes
 * straight to the caller's callback. Otherwise PayRequestBuilder.queryGoodsInfo runs with the
 * result's country code. A GoodsInfoMapCallback then fills in that same result and reports it.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.model.KpGoodsInfo;
import com.beltato.supersdk.model.response.GoodsInfoResult;
import com.beltato.supersdk.utils.CLog;

import java.util.List;
import java.util.Map;

class GoodsInfoResultHandler implements KpGoodsInfoCallback {
    final PayComponent payComponent;
    final Activity activity;
    final List goodsIds;
    final KpGoodsInfoCallback callback;

    GoodsInfoResultHandler(PayComponent payComponent, Activity activity, List goodsIds, KpGoodsInfoCallback callback) {
        this.payComponent = payComponent;
        this.activity = activity;
        this.goodsIds = goodsIds;
        this.callback = callback;
    }

    @Override
    public void onResult(GoodsInfoResult result) {
        boolean isSdkUseProductInfo = GoodsInfoResult.getDeprecatedHaveProductInfoSwitch(result);
        // 判断是否能从返回参数中获取到计费点, 以决定后续的动作
        CLog.d("productInfo", "isHaveProductInfo:" + isSdkUseProductInfo + " dkp返回信息:" + result);
        if(isSdkUseProductInfo){
            // 直接使用返回的商品信息
            Map<String, KpGoodsInfo> goodsInfos = result.getGoodsInfos();
            // With no callback, the switch-set path does nothing at all.
            if (callback != null) {
                // A null or empty map still reaches the callback, only with an error message set,
                // so callers must check the message.
                if (goodsInfos == null || goodsInfos.size() == 0) {
                    result.setErrorMsg("dkp获取商品信息失败");
                }
                callback.onResult(result);
            }
        }else{
            // 查询计费点
            CLog.d("productInfo", "开始查询计费点");
            PayRequestBuilder.queryGoodsInfo(activity, GoodsInfoResult.getDeprecatedCountryCode(result), "", new GoodsInfoMapCallback(payComponent, activity, goodsIds, result, callback));
        }
    }
}
