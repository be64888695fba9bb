package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.model.GoodsInfo;

import java.util.Map;

/**
 * The answer of the goods query: the goods by game goods id, or a failure.
 */
public abstract class GoodsInfoBase {

    public GoodsInfoBase(Context context) {
    }

    public abstract void onGoodsInfoLoaded(Map<String, GoodsInfo> goodsInfos);

    public abstract void onGoodsInfoFailed();
}
