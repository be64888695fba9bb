package com.beltato.supersdk.model.response;

import com.beltato.supersdk.model.KpGoodsInfo;

import java.util.Map;

/**
 * Result of a goods query. When haveProductInfo is false the channel gave no goods, and the SDK
 * asks its server for the goods of countryCode instead.
 */
public class GoodsInfoResult {
    private String errorMsg;
    private String countryCode;
    private boolean haveProductInfo;
    private Map<String, KpGoodsInfo> goodsInfos;

    public static boolean getDeprecatedHaveProductInfoSwitch(GoodsInfoResult result) {
        return result.haveProductInfo;
    }

    public static String getDeprecatedCountryCode(GoodsInfoResult result) {
        return result.countryCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public GoodsInfoResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setHaveProductInfo(boolean haveProductInfo) {
        this.haveProductInfo = haveProductInfo;
    }

    public Map<String, KpGoodsInfo> getGoodsInfos() {
        return goodsInfos;
    }

    public void setGoodsInfos(Map<String, KpGoodsInfo> goodsInfos) {
        this.goodsInfos = goodsInfos;
    }

    @Override
    public String toString() {
        return "GoodsInfoResult{errorMsg=" + errorMsg + ", countryCode=" + countryCode
                + ", haveProductInfo=" + haveProductInfo + ", goodsInfos=" + goodsInfos + "}";
    }
}
