/*
 * A pay type entry: its name and its image, as text with getters only.
 */
package com.zalrezo.pay.model.response;

public class VipPTypeListResult {
    private String pTypeName;
    private String pTypeImg;

    public String getPTypeName() {
        return pTypeName;
    }

    public String getPTypeImg() {
        return pTypeImg;
    }
}
