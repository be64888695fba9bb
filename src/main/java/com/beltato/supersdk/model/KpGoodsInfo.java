/*
 * Carries the goods id, name, price and currency from a GoodsInfo, leaving out the channel goods
 * id and count. Instances come only from toKpGoodsInfo and have no setters, so the values stay as
 * copied.
 */
package com.beltato.supersdk.model;

/**
 * The goods info handed to the game.
 */
public class KpGoodsInfo {
    private String goodsId;
    private String goodsName;
    private String price;
    private String currency;

    /**
     * info must not be null; each field takes the same String reference the GoodsInfo returns.
     */
    public static KpGoodsInfo toKpGoodsInfo(GoodsInfo info) {
        KpGoodsInfo kpInfo = new KpGoodsInfo();
        kpInfo.goodsId = info.getGoodsId();
        kpInfo.goodsName = info.getGoodsName();
        kpInfo.price = info.getPrice();
        kpInfo.currency = info.getCurrency();
        return kpInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // For example "{goodsId=g1, goodsName=Gems, price=6, currency=CNY}"; an unset field prints
        // as "null".
        return "{goodsId=" + goodsId + ", goodsName=" + goodsName + ", price=" + price + ", currency=" + currency + "}";
    }
}
