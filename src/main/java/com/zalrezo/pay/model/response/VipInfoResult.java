package com.zalrezo.pay.model.response;

/**
 * The VIP part of the login answer.
 */
public class VipInfoResult {
    private int level;
    private String name;

    /**
     * There are no getters, so level and name can be read only through this text.
     */
    @Override
    public String toString() {
        return "VipInfoResult{level=" + level + ", name='" + name + "'}";
    }
}
