/*
 * Builds a GoodsInfoResult holding KpGoodsInfo entries for the requested ids only, then passes
 * that result to the caller's KpGoodsInfoCallback. GoodsInfoResultHandler creates it when the
 * delegate's result cannot be used as is. Both outcomes fill in and report the result object it
 * was given.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.request.GoodsInfoBase;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.KpGoodsInfo;
import com.beltato.supersdk.model.response.GoodsInfoResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GoodsInfoMapCallback extends GoodsInfoBase {
    final List goodsIds;
    final GoodsInfoResult result;
    final KpGoodsInfoCallback callback;

    GoodsInfoMapCallback(PayComponent payComponent, Context context, List goodsIds, GoodsInfoResult result, KpGoodsInfoCallback callback) {
        super(context);
        this.goodsIds = goodsIds;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onGoodsInfoLoaded(Map<String, GoodsInfo> goodsInfoMap) {
        HashMap<String, KpGoodsInfo> outMap = new HashMap<>();
        if (this.goodsIds != null && this.goodsIds.size() > 0) {
            for (String goodsId : (List<String>) this.goodsIds) {
                // Empty ids and ids missing from the loaded map are skipped, so the output can
                // hold fewer entries than goodsIds. For example, requesting [a, "", c] when only a
                // is loaded gives one entry.
                if (!TextUtils.isEmpty(goodsId) && goodsInfoMap.containsKey(goodsId)) {
                    outMap.put(goodsId, KpGoodsInfo.toKpGoodsInfo(goodsInfoMap.get(goodsId)));
                }
            }
        } else {
            this.result.setErrorMsg("获取到商品信息为空");
        }
        // Set even when empty, so the callback gets a non-null map on this path.
        this.result.setGoodsInfos(outMap);
        if (this.callback != null) {
            this.callback.onResult(this.result);
        }
    }

    @Override
    public void onGoodsInfoFailed() {
        if (this.callback != null) {
            this.callback.onResult( this.result.setErrorMsg("获取商品信息配置失败"));
        }
    }
}
