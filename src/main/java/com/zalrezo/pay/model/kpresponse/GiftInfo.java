/*
 * A gift package whose only settable fields are giftNo and isGet, so claiming a gift updates just
 * these two. The id, name and content stay as they were first filled.
 */
package com.zalrezo.pay.model.kpresponse;

/**
 * A gift package; giftNo is the user's code once isGet.
 */
public class GiftInfo {
    private int giftId;
    private String giftName;
    private String giftContent;
    private String giftNo;
    private boolean isGet;

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftNo() {
        return giftNo;
    }

    public boolean isGet() {
        return isGet;
    }

    /**
     * Set together with setIsGet(true) when a code is claimed.
     */
    public void setGiftNo(String giftNo) {
        this.giftNo = giftNo;
    }

    public void setIsGet(boolean isGet) {
        this.isGet = isGet;
    }
}
