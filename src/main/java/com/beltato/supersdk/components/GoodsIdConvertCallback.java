/*
 * Maps the game's goods id in a PayParams to the channel's goods id once goods info has been
 * queried, then hands the payment on to PayComponent.checkAndPay. PayAddictCheckCallback creates
 * it and passes it to PayRequestBuilder.queryGoodsInfo, which answers through onGoodsInfoLoaded or
 * onGoodsInfoFailed. The PayParams object is shared and changed in place, so checkAndPay sees the
 * converted id, count and info.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.request.GoodsInfoBase;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.Map;

class GoodsIdConvertCallback extends GoodsInfoBase {
    final PayComponent payComponent;
    final PayParams params;
    final Activity activity;
    final String deepAttach;
    final KPPayCallBack callback;

    GoodsIdConvertCallback(PayComponent payComponent, Context context, PayParams params, Activity ctx, String deepAttach, KPPayCallBack callback) {
        super(context);
        this.payComponent = payComponent;
        this.params = params;
        this.activity = ctx;
        this.deepAttach = deepAttach;
        this.callback = callback;
    }

    @Override
    public void onGoodsInfoLoaded(Map<String, GoodsInfo> goodsInfos) {
        // Read before setGoodsId overwrites it, so it serves as the lookup key and the log can
        // show both the old and new ids.
        String originId = this.params.getGoodsId();
        if (goodsInfos != null) {
            if (goodsInfos.containsKey(originId)) {
                GoodsInfo info = goodsInfos.get(originId);
                this.params.setGoodsId(info.getChannelGoodsId());
                // Integer.parseInt throws NumberFormatException if the count text is not a whole
                // number, and checkAndPay is then never reached.
                PayParams.setChannelGoodsCount(params, Integer.parseInt(info.getGoodsCount()));
                this.params.setChannelGoodsInfo(info);
                PayParams.setGoodsInfo(this.params, info);
                this.params.setCurrencyname(info.getGoodsName());
                LogUtil.d("goodsid", "商品id转换成功:" + originId + "->" + this.params.getGoodsId());
            } else {
                // 未找到商品信息
                PayParams.setGoodsInfo(params, new GoodsInfo());
                LogUtil.d("goodsid", "未匹配到渠道商品ID, 使用原始计费点");
            }
            // Reached with or without a match; with no match the goods id stays the game's own and
            // payment still goes on.
            this.payComponent.checkAndPay(this.activity, this.params, this.deepAttach, this.callback);
        } else {
            // A null map is handled like a failed query: the player sees a toast and the
            // KPPayCallBack is not called.
            onGoodsInfoFailed();
        }
    }

    @Override
    public void onGoodsInfoFailed() {
        ToastUtil.showToast("获取商品id错误, 请联系客服", this.activity);
    }
}
