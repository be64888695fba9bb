package com.beltato.supersdk.model;

/**
 * A goods record from the server: the game's goods id, the channel's goods id and count, and the
 * name, price and currency.
 */
public class GoodsInfo {
    private String goodsId;
    /**
     * toKpGoodsInfo leaves the channel goods id and count out of what the game sees.
     */
    private String channelGoodsId;
    private String goodsCount;
    private String goodsName;
    /**
     * Price is kept as text.
     */
    private String price;
    private String currency;

    public String getGoodsId() {
        return goodsId;
    }

    public String getChannelGoodsId() {
        return channelGoodsId;
    }

    public String getGoodsCount() {
        return goodsCount;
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
}
