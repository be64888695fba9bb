package com.zalrezo.pay.model;

/**
 * Pay channel codes of the pay records ("1" alipay and "6" bank card as in the super SDK).
 */
public class PayType {
    /**
     * The codes are strings, so match them with equals, not ==.
     */
    public static final String TYPE_ALIPAY = "1";
    public static final String TYPE_ALIPAY_CODE = "2";
    public static final String TYPE_WEIXIN = "3";
    public static final String TYPE_WEIXIN_CODE = "4";
    public static final String TYPE_VOUCHERS = "5";
    public static final String TYPE_BANK_CARD = "6";
    public static final String TYPE_KP_COIN = "7";
    public static final String TYPE_WEIXIN_H5 = "8";
    public static final String TYPE_WEIXIN_XZH5 = "9";
    public static final String TYPE_GROUP = "10";
}
